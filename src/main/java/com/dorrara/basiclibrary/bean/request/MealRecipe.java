/*
 * Request entry pairing a recipe id with the serving size to plan.
 */
package com.dorrara.basiclibrary.bean.request;

public class MealRecipe {
    public int recipe_id;
    public int serving_size;

    public MealRecipe(int recipe_id, int serving_size) {
        this.recipe_id = recipe_id;
        this.serving_size = serving_size;
    }
}
