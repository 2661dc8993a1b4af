package com.dorrara.dorrara.data.market;

/**
 * Price is kept as text, while credits and bonus are integers.
 */
public class MarketToken {

    public String price;//Market token price
    public String image;//Market token image
    public int credits; //Market token credits
    public int bonus;//Market token bonus
    public String code;//Market token code
    public String product_id;//Market product id
}
