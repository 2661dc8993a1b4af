/*
 * Three integer fields: streak, amount and balance for daily credits.
 */
package com.dorrara.basiclibrary.bean.market;

public class DailyFreeCredits {

    public int streak;
    public int amount;
    public int balance;
}
