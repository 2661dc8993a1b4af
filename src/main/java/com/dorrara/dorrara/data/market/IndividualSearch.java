/*
 * Represents a single recipe search hit with a name, cover URL, id, price and TotalTime in
 * seconds. The helpers split TotalTime into hours and minutes and build localized text from them;
 * a TotalTime of 0 is treated as 15 minutes.
 */
package com.dorrara.dorrara.data.market;

import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;

public class IndividualSearch {
    private static final int MINUTES_PER_HOUR = 60;
    private static final int SECONDS_PER_MINUTE = 60;
    public String Name;
    public String CoverPicURL;
    public int id;
    public int TotalTime;
    public int Price;

    public IndividualSearch() {
    }

    public String getName() {
        return this.Name;
    }

    public String getPrice() {
        return this.Price + "";
    }

    public String getCoverPicURL() {
        return this.CoverPicURL;
    }

    /**
     * Example: TotalTime 5400 gives 1 hour and 30 minutes, joined as hour text then minute text.
     * When only minutes are present, trim drops the leading space.
     */
    public String getTimeText() {
        int minute = this.getMinutes();
        int hour = this.getHours();
        String h = hour > 0 ? hour + " " + ResourceUtils.getString(R.string.hour) : "";
        String m = minute > 0 ? minute + " " + ResourceUtils.getString(R.string.minute) : "";
        return (h + " " + m).trim();
    }

    public int getHours() {
        // Example: 3700 seconds gives 3700 / 60 / 60 = 1 hour. A stored 0 becomes 900 seconds,
        // which gives 0 hours.
        int totalTime = this.TotalTime == 0 ? 15 * SECONDS_PER_MINUTE : this.TotalTime;
        return totalTime / MINUTES_PER_HOUR / SECONDS_PER_MINUTE;
    }

    public int getMinutes() {
        int totalTime = this.TotalTime == 0 ? 15 * SECONDS_PER_MINUTE : this.TotalTime;
        // Example: 3700 seconds gives 61 minutes, and 61 % 60 leaves 1. A stored 0 gives 15.
        return (totalTime / SECONDS_PER_MINUTE) % MINUTES_PER_HOUR;
    }

}
