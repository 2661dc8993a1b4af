package com.dorrara.basiclibrary.utils;

import android.util.Log;

import com.dorrara.basiclibrary.bean.recipe.Ingredients;
import com.dorrara.basiclibrary.bean.units.ConvertParam;
import com.dorrara.basiclibrary.bean.units.ConvertResult;
import com.dorrara.basiclibrary.bean.units.UsConvertUtil;

/**
 * An ingredient's amount for a serving size, through the unit tables (UsConvertUtil): the amount
 * in the recipe scaled from its own servings to the servings asked for, in US units or in the
 * other (metric) units. The flag picks the system as ConvertResult does: true gives the
 * converted (metric) amount, false the US one.
 */
public class IngredientFormatter {

    private static final String TAG = "IngredientFormatter";

    private IngredientFormatter() {
    }

    /**
     * The amount with its unit for the ingredient list, e.g. "1 1/2 cups" or "355 milliliters";
     * "" when it cannot be worked out.
     */
    public static String formatShoppingDescription(Ingredients ingredient, String recipeServings,
                                                   String servings, boolean metric) {
        ConvertResult result = convert(ingredient, recipeServings, servings);
        return result == null ? "" : result.getShoppingDescription(metric).trim();
    }

    /**
     * The ingredient as a step names it, with the amount in brackets: "garlic (4 cloves)"; the
     * bare name when the amount cannot be worked out.
     */
    public static String formatStepDescription(Ingredients ingredient, String recipeServings,
                                               String servings, boolean metric) {
        ConvertResult result = convert(ingredient, recipeServings, servings);
        if (result == null) {
            String name = ingredient.getIngredient_name();
            return name == null ? "" : name;
        }
        return result.getStepDescription(metric);
    }

    private static ConvertResult convert(Ingredients ingredient, String recipeServings, String servings) {
        try {
            return UsConvertUtil.getInstance().getIngCount(new ConvertParam(ingredient, recipeServings, servings));
        } catch (RuntimeException e) {
            Log.w(TAG, "no amount for " + ingredient.getIngredient_name() + ": " + e);
            return null;
        }
    }
}
