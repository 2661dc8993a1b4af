/*
 * Stores a meal's serving size as an index into the preview_serving_sizes string array, converting
 * that index to and from serving strings or integers. Any lookup that finds no match falls back to
 * index 0. addServing and removeServing step one position and clamp at the array's ends.
 */
package com.dorrara.dorrara.data.mealplan;

import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Represents the Meal of a Day which holds information about {@link MealType},
 * {@link com.dorrara.basiclibrary.bean.recipe.Recipe}ID and servingPosition.
 */
public class Meal {

    private MealType mealType;

    private long recipeId;
    // keep track of serving size
    private int servingPosition = 0;

    public Meal(MealType mealType, Recipe recipe) {
        this.mealType = mealType;
        this.recipeId = recipe.getRecipeID();
        // Maps the recipe's custom serving string to its array index, or 0 when it is not listed.
        servingPosition = valueToPosition(recipe.getCustomServingSize());
    }

    public static String[] getServingList() {
        return DorraRaApplication.getInstance().getResources().getStringArray(R.array.preview_serving_sizes);
    }

    public int valueToPosition(String serving) {
        int position = 0;
        String[] servingList = getServingList();
        for (int i = 0; i < servingList.length; i++) {
            // Case-insensitive comparison. The first match wins, and no match leaves position 0,
            // the first entry.
            if (serving.equalsIgnoreCase(servingList[i])) {
                position = i;
                break;
            }
        }

        return position;
    }

    public int valueToPosition(int serving) {
        int position = 0;
        String[] servingList = getServingList();
        for (int i = 0; i < servingList.length; i++) {
            // Parses every entry up to the match, so a non-numeric entry throws
            // NumberFormatException here. stringToPosition catches that and returns 0.
            if (serving == Integer.parseInt(servingList[i])) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Any parse or lookup failure yields position 0 instead of an exception.
     */
    public int stringToPosition(String servingStr) {
        int position = 0;
        try {
            int serving = Integer.parseInt(servingStr);
            position = valueToPosition(serving);
        } catch (Exception ignored) {

        }
        return position;
    }

    public String getServingSize() {
        return getServingList()[servingPosition];
    }

    public int getServingSizeValue() {
        // Defaults to 4 when the stored entry is not an integer.
        int servingValue = 4;
        try {
            servingValue = Integer.parseInt(getServingList()[servingPosition]);
        } catch (Exception ignored) {
        }

        return servingValue;
    }

    public void setServingSize(String servingSize) {
        this.servingPosition = stringToPosition(servingSize);
    }

    /**
     * Leaves this meal's servingPosition unchanged and returns the next size string. For an array
     * of 1, 2, 4, the input "2" gives "4", and "4" stays "4". An unlisted input maps to 0, so it
     * gives the second entry.
     */
    public String addServing(String servingSize) {
        int servingPosition = valueToPosition(servingSize);
        servingPosition = Math.min(getServingList().length - 1, servingPosition + 1);
        return getServingList()[servingPosition];
    }

    /**
     * Returns the previous size string, staying on the first entry at the lower end. An unlisted
     * input also gives the first entry.
     */
    public String removeServing(String servingSize) {
        int servingPosition = valueToPosition(servingSize);
        servingPosition = Math.max(0, servingPosition - 1);
        return getServingList()[servingPosition];
    }


    public MealType getMealType() {
        return mealType;
    }

    public long getRecipeId() {
        return recipeId;
    }

}
