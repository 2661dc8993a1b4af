/*
 * Shows a merged shopping list for the day plans held in the static selectedDayPlans field.
 * onCreate collects the distinct cached recipes of those days, loads any that are not yet saved
 * through RecipeCache, and counts completions in loadedCount. The call that brings the count up to
 * the number of recipes hides the progress bar and runs showIngredients. That method scales each
 * meal's ingredients to the meal's servings, merges matching entries, and draws one tappable row
 * per entry with thumbnails of the days that need it. It also builds the share email from the same
 * entries, where tapped rows move to a separate bought section.
 */
package com.dorrara.dorrara.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.recipe.Ingredients;
import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.bean.units.Fraction;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.common.MeasureTracker;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.data.mealplan.DayPlan;
import com.dorrara.dorrara.data.mealplan.Meal;
import com.dorrara.dorrara.data.mealplan.WeekDay;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.recipe.RecipeCache;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MealPlanShoppingListActivity extends BaseActivity2 {
    /**
     * A field rather than a local because the load callbacks increment it. It is reset to 0 before
     * the load loop.
     */
    private int loadedCount;
    private TextView backButton;
    private ImageView shareButton;
    /**
     * Written by MealPlanAddToShoppingActivity just before this screen starts. It is read in
     * onCreate, in showIngredients and in the share handler.
     */
    public static List<DayPlan> selectedDayPlans = new ArrayList<DayPlan>();

    /**
     * Create Intent.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MealPlanShoppingListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsManager.getInstance().trackShoppingListStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_shopping_list);

        backButton = findViewById(R.id.topBarLeftText);
        // The back button may be missing from the layout, while the title and share views below
        // must exist, as they are used without a null check.
        if(backButton != null) {
            ViewUtils.setText(backButton, ResourceUtils.getString(R.string.back));
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        TextView title = findViewById(R.id.topBarTitle);
        title.setText(ResourceUtils.getString(R.string.shopping));

        shareButton = findViewById(R.id.topBarRightImage);
        shareButton.setImageResource(android.R.drawable.ic_menu_share);

        final View progressBar = findViewById(R.id.progressBar);

        final LayoutInflater inflater = this.getLayoutInflater();
        final List<Recipe> recipes = new ArrayList<Recipe>();
        final LinearLayout content = findViewById(R.id.ingredientContent);

        // Only recipes that RecipeCache.getRecipe already returns are listed, and a recipe used by
        // several meals is listed once, going by List.contains. With none found, the loop below
        // never runs and showIngredients is not called.
        for (DayPlan day : selectedDayPlans) {
            List<Meal> meals = day.getMeals();
            for (Meal meal : meals) {
                Recipe recipe = RecipeCache.getInstance().getRecipe((int)meal.getRecipeId());
                if (recipe != null && !recipes.contains(recipe)) recipes.add(recipe);
            }
        }

        final List<ShoppingIngredient> checkedIngredients = new ArrayList<ShoppingIngredient>();

        loadedCount = 0;
        for (final Recipe recipe : recipes) {
            if (recipe == null) break;

            // Example with three recipes, two of them saved: the loop counts 1 and 2 without
            // drawing, and the third recipe's load callback brings the count to 3 and draws the
            // list. If all three are saved, the last one in the loop draws it.
            if (recipe.saved) {
                loadedCount ++;
                if (loadedCount >= recipes.size()) {
                    if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }

                    // The recipe passed here is the one that completed the count. Each ingredient
                    // takes the servings of its own meal's recipe in showIngredients.
                    showIngredients(checkedIngredients, recipe, inflater, content);
                }
            } else {
                RecipeCache.getInstance().loadRecipe(recipe.getRecipeID(), new RecipeCache.RecipeCallback() {
                    @Override
                    public void onRecipeLoaded(Recipe loadedRecipe) {
                        loadedCount ++;
                        // Saved to the cache before the list is drawn, because showIngredients
                        // looks recipes up in RecipeCache again rather than using this object.
                        RecipeCache.getInstance().saveRecipe(loadedRecipe);

                        if (loadedCount >= recipes.size()) {
                            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }

                            showIngredients(checkedIngredients, loadedRecipe, inflater, content);
                        }
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the merged ingredient list from all selected days, then draws one row per entry and
     * wires the share button. A meal whose recipe is not in the cache is left out.
     */
    private void showIngredients(final List<ShoppingIngredient> checkedIngredients, final Recipe recipe, LayoutInflater inflater, LinearLayout container) {
        // Each new entry is compared with every entry so far and merged into the first match, so
        // rows follow the first occurrence of each ingredient.
        final List<ShoppingIngredient> allIngredients = new ArrayList<ShoppingIngredient>();
        for(DayPlan day : selectedDayPlans) {
            List<Meal> meals = day.getMeals();
            for (Meal meal : meals) {
                int recipeId = (int)meal.getRecipeId();
                Recipe dayRecipe = RecipeCache.getInstance().findRecipe(recipeId);
                if (dayRecipe == null) continue;

                for (Ingredients ingredient : dayRecipe.getIngredients()) {
                    // The recipe-side servings are those of the meal's own recipe.
                    ShoppingIngredient mealIng = new ShoppingIngredient(ingredient, day, dayRecipe.getServingSize(), meal.getServingSizeValue());
                    boolean foundSame = false;
                    for(ShoppingIngredient existingIngredient : allIngredients) {
                        if (existingIngredient.isSameIngredient(mealIng)) {
                            existingIngredient.merge(mealIng);
                            foundSame = true;
                            break;
                        }
                    }
                    if (!foundSame) allIngredients.add(mealIng);
                }
            }
        }

        for(final ShoppingIngredient shoppingIngredient : allIngredients) {
            Ingredients ingredient = shoppingIngredient.getIngredient();
            RelativeLayout ingredientLayout = (RelativeLayout)inflater.inflate(R.layout.element_meal_plan_ingredient, container, false);
            final ImageView checkMark = ingredientLayout.findViewById(R.id.checkMark);
            checkMark.setImageResource(R.drawable.mealplan_check);
            final TextView name = ingredientLayout.findViewById(R.id.ingredientName);
            name.setText(ingredient.getIngredient_name());
            TextView amount = ingredientLayout.findViewById(R.id.ingredientAmount);
            // Both servings arguments carry the same number, since the constructor sets both
            // fields from the meal's servings.
            amount.setText(ingredient.getShoppingDescription(shoppingIngredient.recipeServings + "", shoppingIngredient.getMealServings() + "", MeasureTracker.INSTANCE.isMetricEnabled()));
            LinearLayout layout = ingredientLayout.findViewById(R.id.dayImages);

            // Sorting first makes the day thumbnails run in week-day order.
            shoppingIngredient.sortDayPlans();

            // getWeekDays drops repeats, so a day with two meals that use this ingredient gets one
            // thumbnail.
            for(WeekDay weekDay : shoppingIngredient.getWeekDays() ) {
                RelativeLayout dayLayout = (RelativeLayout)inflater.inflate(R.layout.element_meal_day_thumbnail, layout, false);
                ((ImageView)dayLayout.findViewById(R.id.image)).setImageResource(weekDay.getImageResourceId());
                layout.addView(dayLayout);
            }

            ingredientLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the row between bought and not bought. The strike-through
                    // flag is set with OR and cleared with AND NOT, which leaves the text's other
                    // paint flags as they were.
                    if (checkedIngredients.contains(shoppingIngredient)) {
                        checkedIngredients.remove(shoppingIngredient);
                        name.setPaintFlags(name.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        checkMark.setImageResource(R.drawable.mealplan_check);
                    } else {
                        checkedIngredients.add(shoppingIngredient);
                        name.setPaintFlags(name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        checkMark.setImageResource(R.drawable.mealplan_check_active);
                    }
                }
            });
            container.addView(ingredientLayout);
        }

        // In this class the listener is attached only here, so sharing works once the list has
        // been drawn.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.email_shopping_list);
                String subject = getString(R.string.meal_plan_email_title);
                // The email lists each selected day's recipe names, then the unbought entries,
                // then the bought ones under a heading that is added only when there are any.
                StringBuffer message = new StringBuffer(getString(R.string.meal_plan_email_content_1));
                for (DayPlan dayPlan : selectedDayPlans) {
                    message.append(getString(dayPlan.getWeekDay().getTextResourceId()) + ":\n");
                    for (Meal meal : dayPlan.getMeals()) {
                        Recipe mealRecipe = RecipeCache.getInstance().findRecipe((int) meal.getRecipeId());
                        if (mealRecipe != null) message.append(" - " + mealRecipe.getRecipeName() + "\n");
                    }
                }
                message.append(getString(R.string.meal_plan_email_content_2));
                for (ShoppingIngredient ingredient : allIngredients) {
                    if (!checkedIngredients.contains(ingredient)) {
                        // Email amounts use the entry's recipe servings and meal servings,
                        // the same as on screen.
                        message.append(" - " + ingredient.getIngredient().getShoppingDescription(ingredient.recipeServings+"", ingredient.getMealServings()+"", MeasureTracker.INSTANCE.isMetricEnabled()) + " " + ingredient.getIngredient().getIngredient_name() + "\n");
                    }
                }

                if (!checkedIngredients.isEmpty()) message.append(getString(R.string.meal_plan_email_content_3));
                for (ShoppingIngredient ingredient : checkedIngredients) {
                    message.append(" - " + ingredient.getIngredient().getShoppingDescription(ingredient.recipeServings+"", ingredient.getMealServings()+"", MeasureTracker.INSTANCE.isMetricEnabled()) + " " + ingredient.getIngredient().getIngredient_name() + "\n");
                }

                // An ACTION_SENDTO intent with a mailto URI and no address is matched only by apps
                // that handle mailto links, and the chooser lets the user pick one.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts( "mailto","", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, message.toString());
                startActivity(Intent.createChooser(emailIntent, title));
            }
        });
    }

    /**
     * One line of the list: an ingredient amount already scaled to its meal, plus the day plans
     * that need it.
     */
    private static class ShoppingIngredient {
        private double mealServings;
        private double recipeServings;
        private Ingredients ingredient;
        private List<DayPlan> dayPlans;

        private ShoppingIngredient(Ingredients ingredients, DayPlan dayPlan, double recipeServing, double mealServing) {
            this.mealServings = mealServing;
            // The amount is scaled to the meal's servings here, so that merged entries add up;
            // it is then shown one to one.
            this.recipeServings = mealServing;
            ingredient = ingredients.cloneIngredient();
            // The amount is multiplied by meal servings over recipe servings, both cast to int
            // first, so 2.5 servings count as 2. Example: a deal of 1/2 with 4 meal servings and a
            // recipe for 2 becomes 1/2 × 4/2, which is 1.
            ingredient.setDeal(new Fraction(ingredient.getDeal()).multi(new Fraction((int) mealServing + "/" + (int) recipeServing)).description());
            dayPlans = new ArrayList<DayPlan>();
            // Starts with the one day this entry came from; merge appends more.
            dayPlans.add(dayPlan);
        }

        public double getMealServings() {
            return mealServings;
        }

        private Ingredients getIngredient() {
            return ingredient;
        }

        private List<DayPlan> getDayPlans() {
            return dayPlans;
        }

        /**
         * Selection sort by WeekDay ordinal, ascending. Example: ordinals 4, 0, 2 become 0, 4, 2
         * after the first pass and 0, 2, 4 after the second.
         */
        private void sortDayPlans() {
            for(int i = 0; i < dayPlans.size(); i ++) {
                DayPlan min = dayPlans.get(i);
                int minIndex = i;
                for(int j = i; j < dayPlans.size(); j ++) {
                    DayPlan dayPlan = dayPlans.get(j);
                    if (dayPlan.getWeekDay().ordinal() < min.getWeekDay().ordinal()) {
                        min = dayPlan;
                        minIndex = j;
                    }
                }
                DayPlan temp = dayPlans.get(i);
                dayPlans.set(i, min);
                dayPlans.set(minIndex, temp);
            }
        }

        private List<WeekDay> getWeekDays() {
            List<WeekDay> weekDays = new ArrayList<WeekDay>();
            for (DayPlan dayPlan : dayPlans ) {
                // Keeps the first occurrence of each week day, so after sortDayPlans the result is
                // distinct and in ordinal order.
                if (!weekDays.contains(dayPlan.getWeekDay())) weekDays.add(dayPlan.getWeekDay());
            }
            return weekDays;
        }

        /**
         * Entries match on equal names, or on equal ids when the id is not "0". Ids of "0" never
         * match by id alone. Either way the unit must be the same, as the amounts are added.
         */
        private boolean isSameIngredient(ShoppingIngredient anotherIngredient) {
            // The parentheses group the name test and the id test, so the unit check applies to
            // both.
            return (this.getIngredient().getIngredient_name().equals(anotherIngredient.getIngredient().getIngredient_name()) ||
                    (this.getIngredient().getIngredient_id().equals(anotherIngredient.getIngredient().getIngredient_id()) && !this.getIngredient().getIngredient_id().equals("0")))
                    && this.getIngredient().getUnit_id() == anotherIngredient.getIngredient().getUnit_id();

        }

        /**
         * Day plans are appended, so they may repeat. Both amounts are already scaled to their
         * meals, so the merged amount is their sum.
         */
        private void merge(ShoppingIngredient anotherIngredient) {
            // The result of mergeIngredients replaces this entry's ingredient. This entry's recipe
            // and meal servings stay as they were, and the other entry's are dropped.
            this.ingredient = this.getIngredient().mergeIngredients(anotherIngredient.getIngredient());
            this.dayPlans.addAll(anotherIngredient.getDayPlans());
        }
    }
}
