/*
 * One ledger row: integer type and delta, with name, time and balance as strings.
 */
package com.dorrara.basiclibrary.bean.market;

public class Transaction {

    public int type;
    public String name;
    public String time;
    public int delta;
    public String balance;

}
