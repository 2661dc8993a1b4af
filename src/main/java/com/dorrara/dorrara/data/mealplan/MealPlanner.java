/*
 * Holds the app's only MealPlan and persists it as JSON in private SharedPreferences. load builds
 * a fresh five-week plan starting from today, then merges the saved plan in, so only saved weeks
 * whose labels still match carry their meals forward. save writes the whole current plan back and
 * is the only method here that stores changes.
 */
package com.dorrara.dorrara.data.mealplan;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrara.dorrara.DorraRaApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The mealplanner objects that holds a {@link MealPlan}:
 * The MealPlanner load & save the mealplan on demand.
 */
public enum MealPlanner {
    /**
     * Enum singleton. load runs once, when INSTANCE is first initialised, and needs
     * DorraRaApplication to be available by then.
     */
    INSTANCE;

    private static final String SHARED_PREFS_KEY = "SHARED_PREFS_KEY";
    private static final String MEAL_PLAN_KEY = "MEAL_PLAN_KEY";

    private MealPlan mealPlan;

    MealPlanner() {
        load();
    }

    public List<WeekPlan> getWeekPlans() {
        return mealPlan.getWeekPlans();
    }

    /**
     * Flattens the weeks in order, so list index equals the day number held by each DayPlan.
     */
    public List<DayPlan> getDayPlans() {
        List<DayPlan> dayPlans = new ArrayList<>();
        for (WeekPlan weekPlan : getWeekPlans()) {
            dayPlans.addAll(Arrays.asList(weekPlan.getDayPlans()));
        }
        return dayPlans;
    }

    /**
     * True only when every day of every week has no meals.
     */
    public boolean isEmpty() {
        for (WeekPlan weekPlan : getWeekPlans()) {
            if (!weekPlan.isEmpty()) return false;
        }
        return true;
    }

    public void save() {
        SharedPreferences prefs = getPrefs();
        // apply commits asynchronously without reporting errors to the caller.
        prefs.edit().putString(MEAL_PLAN_KEY, mealPlan.toJson()).apply();
    }

    public void load() {
        // Always replaces the current plan, so unsaved changes are lost when load is called again.
        mealPlan = new MealPlan();
        SharedPreferences prefs = getPrefs();
        String savedPlan = prefs.getString(MEAL_PLAN_KEY, "");
        // With nothing saved, the plan stays the fresh empty five weeks.
        if (savedPlan != null && !savedPlan.isEmpty()) {
            MealPlan savedMealPlan = new MealPlan().fromJson(savedPlan);
            mealPlan.mergeMealPlans(savedMealPlan);
        }
    }

    private SharedPreferences getPrefs() {
        return DorraRaApplication.getInstance().getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE);
    }

}
