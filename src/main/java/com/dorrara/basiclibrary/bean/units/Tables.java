/*
 * Holds the unit, conversion and category lists as public fields with getters; nothing here fills
 * them.
 */
package com.dorrara.basiclibrary.bean.units;

import java.util.ArrayList;

/**
 * 计量单位相关类型的总表
 */

public class Tables {

    public ArrayList<Unit> getUnits() {
        return units;
    }

    public ArrayList<Conversion> getConversions() {
        return conversions;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public ArrayList<Unit> units;
    public ArrayList<Conversion> conversions;
    public ArrayList<Category> categories;

    @Override
    public String toString() {
        // Only units and conversions appear in this text; categories are left out.
        return "Tables{" +
                "units=" + units +
                ", conversions=" + conversions +
                '}';
    }
}
