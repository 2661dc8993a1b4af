package com.dorrara.dorrara.data.react;

/**
 * The ingredient of an IngredientItem, as the React Native ingredient review sends it back from
 * the recipe's "ingredient_id", "ingredient_name" and "plural". With default Gson mapping, each
 * field name is used as its JSON key.
 */
public class Ingredient {
    public int id;
    public String name;
    public String plural;
}
