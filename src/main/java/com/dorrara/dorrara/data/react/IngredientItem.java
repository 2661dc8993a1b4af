/*
 * Pairs an Ingredient with a Unit and an integer deal value.
 */
package com.dorrara.dorrara.data.react;

public class IngredientItem {
    public Ingredient ingredient;
    public int deal;
    public Unit unit;
}
