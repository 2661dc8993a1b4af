/*
 * Holds the result of converting an ingredient amount for two unit systems, a "us" side and a
 * "tar" side. Each side has a count, an amount-with-unit text, a plural flag and a unit id, and
 * the result also holds singular and plural names. The constructor and setters store the values,
 * then switch decimal points to commas in the amount texts when the app locale writes decimals
 * with a comma. The getters pick one side by an isUS flag, where true selects the tar values, and
 * build step, shopping or amount strings from it.
 */
package com.dorrara.basiclibrary.bean.units;

import android.os.Build;
import android.util.SparseArray;

import com.dorrara.basiclibrary.BasicLibrary;

import java.util.Locale;

public class ConvertResult {

    public String usCount;
    public String tarCount;
    public String ingName;
    public String ingNames;
    public boolean usIsPlural;
    public boolean tarIsPlural;
    public String usCountUnit;
    public String tarCountUnit;
    public int usUnitId;
    public int tarUnitId;

    public ConvertResult() {
    }

    public ConvertResult(String usCount, String tarCount, String ingName, String ingNames, String usCountUnit, String tarCountUnit, boolean usIsPlural, boolean tarIsPlural) {
        this.usCount = usCount;
        this.tarCount = tarCount;
        this.ingName = ingName;
        this.ingNames = ingNames;
        this.usCountUnit = usCountUnit;
        this.tarCountUnit = tarCountUnit;
        this.usIsPlural = usIsPlural;
        this.tarIsPlural = tarIsPlural;
        // locales with a decimal comma get commas in the amounts too
        try {
            // Formatting 1.5 in the app locale shows its decimal separator: "1.50" in English,
            // "1,50" in German.
            String commaTest = String.format(getLocale(), "%.2f", 1.5f);
            if (commaTest.contains(",")) {
                // replaceAll takes a regex, so the dot is escaped, and every dot changes: "1.5
                // cup" becomes "1,5 cup".
                this.usCountUnit = usCountUnit.replaceAll("\\.", ",");
                this.tarCountUnit = tarCountUnit.replaceAll("\\.", ",");
            }
        } catch (Exception e) {
            // If the locale lookup or the replacement throws, the unconverted amount texts are
            // kept.
            this.usCountUnit = usCountUnit;
            this.tarCountUnit = tarCountUnit;
            e.printStackTrace();
        }
    }

    public void setConvertResult(String usCount, String tarCount, String ingName, String ingNames, String usCountUnit, String tarCountUnit, boolean usIsPlural, boolean tarIsPlural) {
        this.usCount = usCount;
        this.tarCount = tarCount;
        this.ingName = ingName;
        this.ingNames = ingNames;
        this.usCountUnit = usCountUnit;
        this.tarCountUnit = tarCountUnit;
        this.usIsPlural = usIsPlural;
        this.tarIsPlural = tarIsPlural;

        // locales with a decimal comma get commas in the amounts too
        try {
            String commaTest = String.format(getLocale(), "%.2f", 1.5f);
            if (commaTest.contains(",")) {
                this.usCountUnit = usCountUnit.replaceAll("\\.", ",");
                this.tarCountUnit = tarCountUnit.replaceAll("\\.", ",");
            }
        } catch (Exception e) {
            this.usCountUnit = usCountUnit;
            this.tarCountUnit = tarCountUnit;
            e.printStackTrace();
        }
    }

    /**
     * In Counts and tarCounts, index 0 is the count and index 1 the amount text. names holds the
     * singular at 0 and the plural at 1, and units holds the us plural flag at 0 and the tar
     * plural flag at 1.
     */
    public void setConvertResult(SparseArray<String> Counts, SparseArray<String> tarCounts,
                                 SparseArray<String> names, SparseArray<Boolean> units) {
        this.usCount = Counts.get(0);
        this.tarCount = tarCounts.get(0);
        this.ingName = names.get(0);
        this.ingNames = names.get(1);
        this.usCountUnit = Counts.get(1);
        this.tarCountUnit = tarCounts.get(1);
        this.usIsPlural = units.get(0);
        this.tarIsPlural = units.get(1);
        // locales with a decimal comma get commas in the amounts too
        try {
            String commaTest = String.format(getLocale(), "%.2f", 1.5f);
            if (commaTest.contains(",")) {
                this.usCountUnit = usCountUnit.replaceAll("\\.", ",");
                this.tarCountUnit = tarCountUnit.replaceAll("\\.", ",");
            }
        } catch (Exception e) {
            this.usCountUnit = Counts.get(1);
            this.tarCountUnit = tarCounts.get(1);
            e.printStackTrace();
        }
    }

    /**
     * for step ingredient,只有（）内，根据是否复数显示复数或单数
     *
     * @param isUS == true,取tar值，否者，取us值
     * @return ingredient name
     */
    public String getStepDescription(boolean isUS) {
        // With tarIsPlural true, ingNames "Eggs" and tarCountUnit "2", this gives "eggs (2)"; an
        // amount of "0" or empty drops the parentheses and gives "eggs".
        if (isUS) {
            String test = " (" + tarCountUnit + ")";
            if (tarCountUnit.equals("0") || tarCountUnit.isEmpty())
                test = "";
            return tarIsPlural ? ingNames.toLowerCase(Locale.getDefault()) + test : ingName.toLowerCase(Locale.getDefault()) + test;
        } else {
            String test = " (" + usCountUnit + ")";
            if (usCountUnit.equals("0") || usCountUnit.isEmpty())
                test = "";
            return usIsPlural ? ingNames.toLowerCase(Locale.getDefault()) + test : ingName.toLowerCase(Locale.getDefault()) + test;
        }
    }

    /**
     * Uses the tar plural flag and adds no amount.
     */
    public String getStepDescription() {
        return tarIsPlural ? ingNames.toLowerCase(Locale.getDefault()) : ingName.toLowerCase(Locale.getDefault());
    }

    /**
     * Index 0 is the us unit id and index 1 the tar unit id, matching the side order getCalUnit
     * reads.
     */
    public void setUnitId(SparseArray<Integer> ids) {
        this.usUnitId = ids.get(0);
        this.tarUnitId = ids.get(1);
    }

    /**
     * Returns the chosen side's amount text followed by one space; the plural flag yields the same
     * string either way.
     */
    public String getShoppingDescription(boolean isUS) {

        if (isUS) {
            return tarIsPlural ? tarCountUnit + " " : tarCountUnit + " ";
        } else {
            return usIsPlural ? usCountUnit + " " : usCountUnit + " ";
        }
    }

    public String getAmount(boolean isUS) {
        if (isUS)
            return tarCountUnit;
        else
            return usCountUnit;

    }

    /**
     * From API 24 the configuration holds a locale list and the first entry is used; older
     * versions expose a single locale field. Both paths read through BasicLibrary's stored
     * context.
     */
    private Locale getLocale() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= 24) {
            locale = BasicLibrary.getInstance().context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = BasicLibrary.getInstance().context.getResources().getConfiguration().locale;
        }
        return locale;
    }

    public String getDisplayQuantity(boolean isUS) {
        return getShoppingDescription(isUS);
    }

    /**
     * Looks up the chosen side's unit id in DataTable and returns an empty Unit instead of null
     * when it is absent.
     */
    public Unit getCalUnit(boolean isUS) {
        int iId = isUS ? tarUnitId : usUnitId;
        Unit unit = DataTable.getInstance().getUnit(iId);
        return unit != null ? unit : new Unit();
    }

    /**
     * Returns the raw count for the chosen side, tar when isUS is true.
     */
    public String getDeal(boolean isUS) {
        return isUS ? tarCount : usCount;
    }
}
