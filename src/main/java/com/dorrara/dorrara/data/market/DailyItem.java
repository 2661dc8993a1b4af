/*
 * Decides layout flags for one day in a seven-day row from the highlighted activeDay and the
 * currentDay it draws.
 */
package com.dorrara.dorrara.data.market;

public class DailyItem {

    public int activeDay;

    public int currentDay;

    public boolean showTopSpace;

    public boolean showTopBasicSpace;

    public DailyItem(int activeDay, int currentDay) {
        this.activeDay = activeDay;
        this.currentDay = currentDay;
    }

    public boolean showTopSpace() {
        // Example: activeDay 3, currentDay 5 gives true. A currentDay of 7, or one at or before
        // activeDay, gives false.
        return this.currentDay != 7 && this.currentDay != this.activeDay && this.currentDay > this.activeDay;
    }

    public boolean showTopBasicSpace() {
        return this.currentDay != 7;
    }

    /**
     * True only for the cell whose day is the active one.
     */
    public boolean showConnectLine(){
        return this.currentDay == this.activeDay;
    }

}
