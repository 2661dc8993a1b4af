/*
 * Holds an id, a list of Contents and one flag per calendar month, and turns the flags into a
 * localized season label. getSeasonal reads the month names from string resources through the
 * supplied Context. It then finds the first in-season month and the last month of that same run.
 * It returns a single year-round label, a "start - end" range, or an empty string when no month is
 * set.
 */
package com.dorrara.dorrara.data.wiki;

import android.content.Context;

import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Seasonality {
    public int id;
    public boolean jan;
    public boolean feb;
    public boolean mar;
    public boolean apr;
    public boolean may;
    public boolean jun;
    public boolean jul;
    public boolean aug;
    public boolean sep;
    public boolean oct;
    public boolean nov;
    public boolean dec;
    public List<Contents> contents;

    public String getSeasonal(Context context) {
        // Keys 1 to 12 are month numbers, and key 0 is the year-round label, which is used only
        // when every month is set.
        Map<Integer, String> months = new HashMap<>();
        months.put(0, ResourceUtils.getString(context, R.string.year_round));
        months.put(1, ResourceUtils.getString(context, R.string.jan));
        months.put(2, ResourceUtils.getString(context, R.string.feb));
        months.put(3, ResourceUtils.getString(context, R.string.mar));
        months.put(4, ResourceUtils.getString(context, R.string.apr));
        months.put(5, ResourceUtils.getString(context, R.string.may));
        months.put(6, ResourceUtils.getString(context, R.string.jun));
        months.put(7, ResourceUtils.getString(context, R.string.jul));
        months.put(8, ResourceUtils.getString(context, R.string.aug));
        months.put(9, ResourceUtils.getString(context, R.string.sep));
        months.put(10, ResourceUtils.getString(context, R.string.oct));
        months.put(11, ResourceUtils.getString(context, R.string.nov));
        months.put(12, ResourceUtils.getString(context, R.string.dec));

        // The flags must stay in January-to-December order, because each index maps to its map key
        // by adding one.
        boolean[] isSeasons = {jan, feb, mar, apr, may, jun, jul, aug, sep, oct, nov, dec};
        int start = 0;
        for (int i = 0; i < isSeasons.length; i++) {
            boolean isSeason = isSeasons[i];
            if (isSeason) {
                start = i + 1;
                break;
            }
        }
        if (start == 0) {
            return "";
        }
        // end is the 1-based number of the run's last month, found as the 0-based index of the
        // next out-of-season month. For example, with only mar to may set, start is 3 and jun at
        // index 5 gives end 5. A run that lasts to the year's end ends in December (12).
        int end = start > 1 ? 12 : 0;
        if (start < isSeasons.length) {
            for (int i = start; i < isSeasons.length; i++) {
                boolean isSeason = isSeasons[i];
                if (!isSeason) {
                    end = i;
                    break;
                }
            }
        }
        // This holds only when January starts the run and no unset month follows, so every flag is
        // true and end keeps its initial 0, picking the year-round label.
        if (start == 1 && end == 0 ) {
            return months.get(end);
        }
        // Only the first run is reported. With jan, feb and nov set, start 1 and end 2 give the
        // jan and feb strings. With only dec set, start 12 skips the search and both ends are the
        // dec string.
        return months.get(start) + " - " + months.get(end);
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setContents(List<Contents> contents){
        this.contents = contents;
    }

    public List<Contents> getContents(){
        return contents;
    }
}
