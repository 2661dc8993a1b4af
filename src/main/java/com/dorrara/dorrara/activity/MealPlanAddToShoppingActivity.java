/*
 * Lets the user pick which planned days go into a shopping list. For every week from MealPlanner
 * it inflates a week block, pairs each of the week's day plans with a tagged day view by position,
 * fills in the days that have meals and hides the rest. Every day with meals starts out in
 * selectedDays, and tapping a day toggles it there and swaps its check mark. The create-list
 * button hands that same list to MealPlanShoppingListActivity through its static selectedDayPlans
 * field before starting it, so the next screen reads the selection from that field rather than
 * from the intent.
 */
package com.dorrara.dorrara.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.data.mealplan.DayPlan;
import com.dorrara.dorrara.data.mealplan.Meal;
import com.dorrara.dorrara.data.mealplan.MealPlanner;
import com.dorrara.dorrara.data.mealplan.WeekPlan;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.recipe.RecipeCache;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.view.helper.ViewCollector;

import java.util.ArrayList;
import java.util.List;

public class MealPlanAddToShoppingActivity extends BaseActivity2 {

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen from the shopping list is tracked
        // again.
        AnalyticsManager.getInstance().trackAddToShoppingStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared by every week's day listeners and by the create-list button. It is filled while
        // the views are built, so each day with meals is selected from the start.
        final List<DayPlan> selectedDays = new ArrayList<DayPlan>();

        // requestWindowFeature has to come before setContentView, which otherwise ends in an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_add_to_shopping);

        TextView left = findViewById(R.id.topBarLeftText);
        left.setText(getString(R.string.back));
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.topBarTitle);
        title.setText(getString(R.string.shopping_days));

        LayoutInflater inflater = this.getLayoutInflater();
        LinearLayout dayContent = findViewById(R.id.dayContent);
        for (WeekPlan plan : MealPlanner.INSTANCE.getWeekPlans()) {
            LinearLayout weekLayout = (LinearLayout) inflater.inflate(R.layout.element_shopping_week, null);
            TextView weekText = weekLayout.findViewById(R.id.weekText);
            weekText.setText(this.getString(R.string.week_of) + " " + plan.getFullMonthAndDays());
            final List<View> dayViews = new ArrayList<View>();
            // Gathers the week block's views that carry the shopping-day tag, in the order
            // onCollect receives them. Day plans are matched to these by position below.
            new ViewCollector() {
                @Override
                protected void onCollect(View view) {
                    dayViews.add(view);
                }
            }.collectViews(weekLayout, getString(R.string.tag_meal_plan_shopping_day_add));
            DayPlan[] allDays = plan.getDayPlans();
            int dayIndex = 0;
            RelativeLayout lastDayLayout = null;
            for(final DayPlan dayPlan : allDays) {
                // The week block needs at least as many tagged views as getDayPlans returns, or
                // get throws IndexOutOfBoundsException.
                RelativeLayout dayLayout = (RelativeLayout)dayViews.get(dayIndex);
                dayIndex++;
                List<Meal> meals = dayPlan.getMeals();
                if (!meals.isEmpty()) {
                    selectedDays.add(dayPlan);
                    TextView day = dayLayout.findViewById(R.id.mealDay);
                    day.setText(getString(dayPlan.getWeekDay().getTextResourceId()));
                    ImageView dayImage = dayLayout.findViewById(R.id.mealDayImage);
                    dayImage.setImageResource(dayPlan.getWeekDay().getImageResourceId());

                    LinearLayout layout = dayLayout.findViewById(R.id.mealTypeThumbnails);
                    for(Meal meal : meals) {
                        int recipeId = (int)meal.getRecipeId();
                        RelativeLayout mealThumb = (RelativeLayout)inflater.inflate(R.layout.element_meal_thumbnail, weekLayout, false);
                        final ImageView imageView = mealThumb.findViewById(R.id.image);

                        // The thumbnail is added at once and its cover photo is filled in when the
                        // recipe loads. imageView is final so that the callback can reach it.
                        RecipeCache.getInstance().loadRecipe(recipeId, new RecipeCache.RecipeCallback() {
                            @Override
                            public void onRecipeLoaded(Recipe recipe) {
                                recipe.attachCoverPhoto(imageView, false);
                            }
                        });

                        layout.addView(mealThumb);
                    }
                    final ImageView checkMark = dayLayout.findViewById(R.id.checkMark);
                    dayLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Membership goes by DayPlan.equals. A preselected day becomes
                            // unselected on its first tap and then shows the plain check mark.
                            if (selectedDays.contains(dayPlan)) {
                                selectedDays.remove(dayPlan);
                                checkMark.setImageResource(R.drawable.mealplan_check);
                            } else {
                                selectedDays.add(dayPlan);
                                checkMark.setImageResource(R.drawable.mealplan_check_active);
                            }
                        }
                    });
                } else {
                    dayLayout.setVisibility(View.GONE);
                    // keep the last visible day so its separator can be hidden
                    dayLayout = lastDayLayout;
                }
                // Empty days copy the previous value back, so after the loop this holds the last
                // day with meals. Example: a week with meals on its first and third days only ends
                // with the third day here, and that day's separator is hidden; a week with no
                // meals ends with null, and nothing is hidden.
                lastDayLayout = dayLayout;
            }
            if (lastDayLayout != null) lastDayLayout.findViewById(R.id.separator).setVisibility(View.GONE);

            dayContent.addView(weekLayout);
        }

        View createList = findViewById(R.id.createList);
        createList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection only shows a toast and stays on this screen.
                if (selectedDays.isEmpty()) {
                    ToastUtils.show(R.string.meal_plan_select_shopping_day);
                } else {
                    // The reference is handed over without copying, so taps made after returning
                    // here also change the list that the shopping screen iterates.
                    MealPlanShoppingListActivity.selectedDayPlans = selectedDays;
                    Intent intent = MealPlanShoppingListActivity.createIntent(MealPlanAddToShoppingActivity.this);
                    MealPlanAddToShoppingActivity.this.startActivity(intent);
                }
            }
        });

    }

    /**
     * Create Intent.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MealPlanAddToShoppingActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought forward with
        // the activities above it cleared, and it receives onNewIntent instead of being created
        // again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
