package com.dorrara.dorrara.data.market;

/**
 * Plain holder filled field by field. It has no behaviour of its own.
 */
public class DailyFreeCredits {
    public int amount; //Daily free credit's amount
    public int streak; //Daily free credits streak count
    public int balance;// Market credits balance
}
