/*
 * Request body that plans recipes for a meal label on a date; the constructor starts the list with
 * exactly one MealRecipe built from its arguments.
 */
package com.dorrara.basiclibrary.bean.request;

import java.util.ArrayList;
import java.util.List;

/**
 * planRecipe Model
 */

public class RecipePlanRequest {

    public int label_id;
    public String meal_date;

    public List<MealRecipe> meal_recipes;

    public RecipePlanRequest(int recipeId, int serving_size, int labelId, String planDate) {
        this.label_id = labelId;
        this.meal_date = planDate;
        this.meal_recipes = new ArrayList<>();
        this.meal_recipes.add(new MealRecipe(recipeId, serving_size));
    }
}
