package com.dorrara.basiclibrary.mvp.view;

/**
 * The screen a MealPlanPresenter reports to when it adds a recipe to a meal plan day.
 */
public interface MealPlanView {

    void onAddSucceeded();

    void onAddFailed();
}
