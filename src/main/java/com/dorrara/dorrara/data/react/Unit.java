package com.dorrara.dorrara.data.react;

/**
 * The unit of an IngredientItem, as the React Native ingredient review sends it back from the
 * recipe's "unit_id" and "unit" (not the unit-table bean basiclibrary.bean.units.Unit). With
 * default Gson mapping, each field name is used as its JSON key.
 */
public class Unit {
    public int id;
    public String name;
}
