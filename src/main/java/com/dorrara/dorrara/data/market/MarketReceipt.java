package com.dorrara.dorrara.data.market;

/**
 * Plain holder filled field by field. It does no validation of its own.
 */
public class MarketReceipt {
    public int id;//Market receipt's id
    public String type;//Market receipt's type
    public String platform;//Market receipt's  platform
}
