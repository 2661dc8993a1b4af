/*
 * Shows the meal plan one week at a time: week tabs found by tag are matched by position to
 * MealPlanner's week plans, and selecting one rebuilds the day rows with a recipe row for each
 * planned meal. Each recipe row is added at once and filled in when RecipeCache delivers its
 * recipe. The row's buttons open the preview, edit servings in an overlay, move the meal through
 * MealPlanAddFragment or delete it, and the planner is saved after each change to the plan.
 * selectedWeekPlan, selectedDayPlan and selectedMeal carry the user's choice between these
 * handlers and the fragment's onMealRemoved callback, and onResume redraws the selected week.
 */
package com.dorrara.dorrara.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.dorrara.activity.base.BaseActivity;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.data.mealplan.DayPlan;
import com.dorrara.dorrara.data.mealplan.Meal;
import com.dorrara.dorrara.data.mealplan.MealPlanner;
import com.dorrara.dorrara.data.mealplan.WeekDay;
import com.dorrara.dorrara.data.mealplan.WeekPlan;
import com.dorrara.dorrara.mealplan.MealPlanAddFragment;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.recipe.RecipeCache;
import com.dorrara.dorrara.view.TouchFeedbackListener;
import com.dorrara.dorrara.view.dialog.DialogUtils;
import com.dorrara.dorrara.view.helper.ViewCollector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MealPlanActivity extends BaseActivity implements MealPlanAddFragment.MealPlanView {

    /**
     * Non-null while the add/move fragment is attached; onBackPressed checks it to close the
     * fragment before anything else.
     */
    private MealPlanAddFragment mealAddFragment = null;
    /**
     * The servings overlay currently attached to contentLayout, or null; back presses dismiss it
     * before leaving the screen.
     */
    private View servingsPopupView = null;
    private RelativeLayout contentLayout;
    /**
     * Week whose days are shown; it is first set in onCreate, so onResume always has a week to
     * redraw.
     */
    private WeekPlan selectedWeekPlan;
    private DayPlan selectedDayPlan;
    private Meal selectedMeal;
    /**
     * Day containers found by tag, paired by position with WeekDay values and with the selected
     * week's day plans.
     */
    private List<View> weekDayViews;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_meal_plan);
        screenName = "MealPlanActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        setToolbarTitle(getString(R.string.meal_plan));

        final List<WeekPlan> weekPlans = MealPlanner.INSTANCE.getWeekPlans();
        this.contentLayout = findViewById(R.id.contentView);

        View createShoppingList = findViewById(R.id.createShoppingListButton);
        createShoppingList.setOnTouchListener(new TouchFeedbackListener());
        createShoppingList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty planner shows a dialog instead of opening the shopping-list screen.
                if (MealPlanner.INSTANCE.isEmpty()) {
                    DialogUtils.showEmptyMealPlanDialog(new WeakReference<Activity>(MealPlanActivity.this));
                } else {
                    Intent intent = MealPlanAddToShoppingActivity.createIntent(MealPlanActivity.this);
                    startActivity(intent);
                }
            }
        });

        final List<View> weekViews = new ArrayList<>();
        LinearLayout weekSelectorArea = findViewById(R.id.weekSelectorArea);
        // Gathers every view under the week selector that carries the week tag, in the order
        // ViewCollector visits them.
        new ViewCollector() {
            @Override
            protected void onViewFound(View view) {
                weekViews.add(view);
            }
        }.collectByTag(weekSelectorArea, getString(R.string.tag_meal_plan_week));

        // The n-th tagged week view shows the n-th week plan, so there must be at least as many
        // week plans as week views.
        int index = 0;
        for (View weekView : weekViews) {
            final WeekPlan weekPlan = weekPlans.get(index);

            TextView monthNameTV = weekView.findViewById(R.id.monthName);
            monthNameTV.setText(weekPlan.getMonth());

            TextView weekDaysTV = weekView.findViewById(R.id.weekDays);
            weekDaysTV.setText(weekPlan.getDays());

            weekView.setOnTouchListener(new TouchFeedbackListener());
            // The whole list of week views is passed along so the previous pointer can be hidden.
            weekView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectWeek(weekPlan, view, weekViews);
                }
            });

            index++;
        }

        this.weekDayViews = new ArrayList<>();
        LinearLayout weekDayArea = findViewById(R.id.weekDayArea);
        new ViewCollector() {
            @Override
            protected void onViewFound(View view) {
                weekDayViews.add(view);
            }
        }.collectByTag(weekDayArea, getString(R.string.tag_meal_plan_day));

        // Opens on the first week, which needs at least one week view and one week plan; this also
        // sets selectedWeekPlan before onResume redraws it.
        selectWeek(weekPlans.get(0), weekViews.get(0), weekViews);
    }

    // Shows the pointer only under the selected week and displays its days
    private void selectWeek(WeekPlan weekPlan, View v, List<View> weekViews) {
        // All pointers are hidden first, so only the tapped week's pointer stays visible.
        for (View view : weekViews) {
            View weekPointer = view.findViewById(R.id.weekPointer);
            weekPointer.setVisibility(View.GONE);
        }

        View weekPointer = v.findViewById(R.id.weekPointer);
        weekPointer.setVisibility(View.VISIBLE);

        showWeekDays(weekPlan);
    }

    /**
     * Rebuilds every day row for the given week and discards the previous recipe rows. It runs on
     * week selection, after the fragment reports a removal, and on every resume, so changes made
     * elsewhere appear when the screen returns.
     */
    private void showWeekDays(WeekPlan weekPlan) {
        selectedWeekPlan = weekPlan;

        final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WeekDay[] weekDays = WeekDay.values();
        int dayIndex = 0;

        // Day views are paired by position with WeekDay.values() and weekPlan.getDayPlan; for
        // example, the third tagged view shows the third WeekDay and the day plan at index 2, and
        // more day views than WeekDay constants would run past the array.
        for (View dayView : weekDayViews) {
            final int index = dayIndex;
            final WeekDay weekDay = weekDays[dayIndex];

            ImageView weekDayImage = dayView.findViewById(R.id.weekDayImage);
            weekDayImage.setImageResource(weekDay.getImageResourceId());

            final DayPlan dayPlan = weekPlan.getDayPlan(dayIndex);

            final View addRecipeBar = dayView.findViewById(R.id.addRecipeBar);
            addRecipeBar.setOnTouchListener(new TouchFeedbackListener());
            // Remembers the day and opens the search screen with that day's value as an extra.
            addRecipeBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedDayPlan = dayPlan;

                    Intent intent = SearchDropDownActivity.createIntent(MealPlanActivity.this, 3);
                    intent.putExtra("INTENT_MEAL_PLAN_DAY", selectedDayPlan.getDay());
                    startActivity(intent);
                    AnalyticsManager.getInstance().trackMealPlanAddRecipe();
                }
            });

            TextView weekDayText = dayView.findViewById(R.id.weekDayText);
            String weekDayName = getString(weekDay.getTextResourceId()).toUpperCase(Locale.getDefault());
            weekDayText.setText(weekDayName);

            List<Meal> meals = dayPlan.getMeals();
            final LinearLayout dayRecipeArea = dayView.findViewById(R.id.dayRecipeArea);
            // Clearing first keeps repeated calls from stacking duplicate rows.
            dayRecipeArea.removeAllViews();
            for (final Meal meal : meals) {
                final View mealView = inflater.inflate(R.layout.element_week_day_recipe, null);

                // The row is added just below, before this callback fills it, so rows stay in meal
                // order even if recipes load out of order; until then the row shows only its
                // layout and has no click handlers.
                RecipeCache.getInstance().loadRecipe((int)meal.getRecipeId(), new RecipeCache.RecipeCallback() {
                    @Override
                    public void onRecipeLoaded(final Recipe recipe) {
                        mealView.setOnTouchListener(new TouchFeedbackListener());
                        mealView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int recipeId = recipe.getRecipeID();

                                // A recipe id of 0 opens nothing.
                                if (recipeId != 0) {
                                    MealPlanActivity.this.getScreenTracker().prepareNavigation();

                                    // Navigates to the preview screen with the recipe id and the
                                    // meal's serving value.
                                    NavigationManager.getInstance().navigate(new WeakReference<Context>(MealPlanActivity.this), "MealPlanActivity", "PreviewActivity", Integer.valueOf(recipeId), Integer.valueOf(meal.getServingSizeValue()));
                                }
                            }
                        });

                        ImageView recipeImage = mealView.findViewById(R.id.recipeImage);
                        recipe.attachCoverPhoto(recipeImage, true);

                        TextView recipeName = mealView.findViewById(R.id.recipeName);
                        recipeName.setText(recipe.getRecipeName());

                        TextView mealType = mealView.findViewById(R.id.recipeMealType);
                        mealType.setText(MealPlanActivity.this.getString(meal.getMealType().getStringId()));

                        View dot = mealView.findViewById(R.id.dot);
                        dot.setBackgroundResource(weekDay.getDotResourceId());

                        final View editView = mealView.findViewById(R.id.editView);
                        // The edit overlay hides itself when tapped and is shown again by tapping
                        // the edit box below.
                        editView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                v.setVisibility(View.GONE);
                            }
                        });

                        View mealEdit = mealView.findViewById(R.id.mealEdit);
                        View mealEditBox = mealView.findViewById(R.id.mealEditBox);
                        TouchFeedbackListener feedbackListener = new TouchFeedbackListener();
                        mealEditBox.setOnTouchListener(feedbackListener.withTarget(mealEdit));
                        mealEditBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                editView.setVisibility(View.VISIBLE);
                            }
                        });

                        View updateServings = mealView.findViewById(R.id.updateServings);
                        updateServings.setOnTouchListener(new TouchFeedbackListener());
                        updateServings.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A fresh overlay is inflated on each tap and added over the whole
                                // content area. Tapping its backdrop closes it without writing the
                                // count, while Done writes the count into the meal and saves the
                                // planner.
                                final View popupView = inflater.inflate(R.layout.popup_mealplan_servings, null);
                                servingsPopupView = popupView;
                                popupView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismissServingsPopup();
                                    }
                                });

                                final TextView servingsAmount = popupView.findViewById(R.id.servingsAmount);
                                servingsAmount.setText(meal.getServingSize());

                                View removeServing = popupView.findViewById(R.id.removeServing);
                                removeServing.setOnTouchListener(new TouchFeedbackListener());
                                removeServing.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The meal computes the next value from the displayed text
                                        // and the result is only written back to the text view;
                                        // setServingSize is called from Done.
                                        String amount = servingsAmount.getText().toString();
                                        amount = meal.removeServing(amount);
                                        servingsAmount.setText(amount);
                                    }
                                });

                                View addServing = popupView.findViewById(R.id.addServing);
                                addServing.setOnTouchListener(new TouchFeedbackListener());
                                addServing.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String amount = servingsAmount.getText().toString();
                                        amount = meal.addServing(amount);
                                        servingsAmount.setText(amount);
                                    }
                                });

                                View doneButton = popupView.findViewById(R.id.doneButton);
                                doneButton.setOnTouchListener(new TouchFeedbackListener());
                                doneButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        meal.setServingSize(servingsAmount.getText().toString());
                                        MealPlanner.INSTANCE.save();
                                        dismissServingsPopup();
                                    }
                                });

                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                                contentLayout.addView(popupView, layoutParams);
                            }
                        });

                        View moveMeal = mealView.findViewById(R.id.moveMeal);
                        moveMeal.setOnTouchListener(new TouchFeedbackListener());
                        moveMeal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Records the meal and its day so onMealRemoved can take the meal
                                // off that day once the fragment reports it.
                                selectedMeal = meal;
                                selectedDayPlan = dayPlan;

                                // Shows the fragment for this recipe, meal type and day in the add
                                // container; the kept reference lets back presses and
                                // onMealRemoved remove it again.
                                mealAddFragment = MealPlanAddFragment.newInstance(meal.getRecipeId(), meal.getMealType().ordinal(), dayPlan.getDay(), true);
                                getSupportFragmentManager().beginTransaction().add(R.id.mealPlanAddContainer, mealAddFragment).commit();
                            }
                        });

                        View deleteMeal = mealView.findViewById(R.id.deleteMeal);
                        deleteMeal.setOnTouchListener(new TouchFeedbackListener());
                        deleteMeal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only after confirmation is the row removed from the screen and
                                // the meal from the day plan, and the planner saved.
                                DialogUtils.showDeleteMealDialog(new WeakReference<Activity>(MealPlanActivity.this), new DialogUtils.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        super.onConfirm();

                                        dayRecipeArea.removeView(mealView);
                                        dayPlan.removeMeal(meal);
                                        MealPlanner.INSTANCE.save();
                                    }
                                });
                            }
                        });
                    }
                });

                dayRecipeArea.addView(mealView);
            }

            dayIndex++;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the meal fragment first, then the servings overlay, and only then leaves the
        // screen.
        if (mealAddFragment != null) {
            hideMealAddFragment();
        } else if (servingsPopupView != null) {
            dismissServingsPopup();
        } else {
            super.onBackPressed();
        }
    }

    private void hideMealAddFragment() {
        getSupportFragmentManager().beginTransaction().remove(mealAddFragment).commit();
        mealAddFragment = null;
    }

    private void dismissServingsPopup() {
        this.contentLayout.removeView(servingsPopupView);
        this.servingsPopupView = null;
    }

    @Override
    public void onMealRemoved() {
        // Both selections are needed; when either is null the plan is left as it is and only the
        // view is rebuilt and the fragment closed.
        if (selectedDayPlan != null && selectedMeal != null) {
            selectedDayPlan.removeMeal(selectedMeal);
            MealPlanner.INSTANCE.save();
            selectedDayPlan = null;
            selectedMeal = null;
        }

        showWeekDays(selectedWeekPlan);

        // Relies on mealAddFragment still being set.
        hideMealAddFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws so changes made on other screens show up; selectedWeekPlan is already set
        // because onCreate selects the first week.
        showWeekDays(selectedWeekPlan);
    }

    @Override
    protected ActivityRouter getScreenTracker() {
        return ActivityRouter.getInstance();
    }
}
