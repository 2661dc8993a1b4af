package com.dorrara.dorrara.data.market;

/**
 * balance and time are held as text, while type and delta are integers.
 */
public class Transaction {

    public int type; //Market transaction's type
    public String name;//Market transaction's name
    public String balance;//Market transaction's balance
    public String time;//Market transaction's time
    public int delta;//Market transaction's delta

}
