package com.dorrara.basiclibrary.bean.units;

/**
 * One measuring unit of the unit tables (v3/get_tabs/): its English names and whether amounts in
 * it show as fractions (display "0", e.g. cups) or decimals (display "1", e.g. grams).
 */
public class Unit {

    /** Ids of the units the conversion code treats specially. */
    public static final int toTaste = 9;
    public static final int Cup = 15;
    public static final int Tbsp = 16;
    public static final int Tsp = 17;

    public int id;
    public String name_en;
    public String plural_en;
    public String simplified_en;
    public String display;
    /** "us", "metric" or "both". */
    public String system;

    public int getId() {
        return id;
    }

    public String getDisplay() {
        return display;
    }

    /**
     * The short name (e.g. "Tbsp"), or the full name when there is none.
     */
    public String getSimplified_en() {
        return simplified_en != null && !simplified_en.isEmpty() ? simplified_en : nonNull(name_en);
    }

    public String getPlural_en() {
        return plural_en != null && !plural_en.isEmpty() ? plural_en : getSimplified_en();
    }

    /**
     * True when name is one of this unit's names (full, plural or short), in any case.
     */
    public boolean isEquals(String name) {
        if (name == null) {
            return false;
        }
        String n = name.trim();
        return n.equalsIgnoreCase(nonNull(name_en)) || n.equalsIgnoreCase(nonNull(plural_en))
                || n.equalsIgnoreCase(nonNull(simplified_en));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public String toString() {
        return "Unit{id=" + id + ", name_en='" + name_en + "'}";
    }
}
