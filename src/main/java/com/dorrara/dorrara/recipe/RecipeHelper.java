package com.dorrara.dorrara.recipe;

import android.content.Intent;

import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.bean.recipe.Step;
import com.dorrara.dorrara.common.manager.PurchaseManager;
import com.dorrara.dorrara.utils.StringUtils;

/**
 * Reads of a recipe the preview and the cooking screen share: a step's voice and video, whether
 * the recipe is locked behind the market, and which parts of the preview it has no data for.
 */
public class RecipeHelper {

    private RecipeHelper() {
    }

    /**
     * The step at index, or null when the recipe, its steps or the index are missing.
     */
    private static Step getStep(Recipe recipe, int index) {
        if (recipe == null || recipe.getSteps() == null || index < 0 || index >= recipe.getSteps().size()) {
            return null;
        }
        return recipe.getSteps().get(index);
    }

    /**
     * The URL of the step's video, or null when the step has none.
     */
    public static String getStepVideoUrl(Recipe recipe, int index) {
        Step step = getStep(recipe, index);
        return step != null && step.hasVideo() ? step.getVideoUrl() : null;
    }

    /**
     * The same as getStepVideoUrl (the cooking screen's name for it).
     */
    public static String getVideoUrl(Recipe recipe, int index) {
        return getStepVideoUrl(recipe, index);
    }

    /**
     * The URL of the step's recorded voice; "" when it has none.
     */
    public static String getStepVoiceUrl(Recipe recipe, int index) {
        Step step = getStep(recipe, index);
        return step == null || step.voice == null ? "" : step.voice;
    }

    /**
     * The text read out for the step (its description with the ingredients filled in); "" for a
     * missing step.
     */
    public static String getStepVoiceText(Recipe recipe, int index) {
        Step step = getStep(recipe, index);
        if (step == null) {
            return "";
        }
        String text = step.getVoiceDescriptions();
        return text == null ? "" : text;
    }

    /**
     * The extras DownloadRecipeVoiceService reads for the step: recipe "id", step "index", voice
     * URL "data" and text "body". The caller sets the service class.
     */
    public static Intent createVoiceDownloadIntent(Recipe recipe, int index) {
        Intent intent = new Intent();
        intent.putExtra("id", recipe == null ? 0 : recipe.getRecipeID());
        intent.putExtra("index", index);
        intent.putExtra("data", getStepVoiceUrl(recipe, index));
        intent.putExtra("body", getStepVoiceText(recipe, index));
        return intent;
    }

    /**
     * True for a priced (market) recipe the user has not unlocked: the preview shows its price
     * instead of the cook button.
     */
    public static boolean isMarketRecipe(Recipe recipe) {
        return recipe != null && recipe.notFreeRecipe()
                && !PurchaseManager.getInstance().isRecipePurchased(recipe.getRecipeID());
    }

    /**
     * The ingredient footer (email the list) is left out for a recipe without ingredients.
     */
    public static boolean shouldHideFooter(Recipe recipe) {
        return recipe == null || recipe.getIngredients().isEmpty();
    }

    /**
     * Cost and servings are left out for a recipe with neither a serving count nor a price.
     */
    public static boolean shouldHideServes(Recipe recipe) {
        return recipe == null || (recipe.getServingSize() <= 0 && recipe.getRecipePrice() <= 0
                && StringUtils.isEmpty(recipe.currency));
    }
}
