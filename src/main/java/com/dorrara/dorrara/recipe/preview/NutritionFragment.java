/*
 * Shows a recipe's nutrition facts as a list of name and value rows, read from the cached recipe
 * that PreviewBaseFragment.onCreateView loads into recipe. The list is picked for the unit system
 * MeasureTracker reports when the view is made, so a later switch of units shows only once the
 * view is made again.
 */
package com.dorrara.dorrara.recipe.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.dorrara.common.MeasureTracker;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ViewUtils;

import java.util.List;

/**
 * The nutrition of one serving, a row per value (the serving size in the unit system the user
 * chose, then calories, fat, ...). A recipe without nutrition data hides the section.
 */
public class NutritionFragment extends PreviewBaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_nutrition, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A missing recipe, nutrition block or list all end in null, which the next check treats
        // like an empty list by hiding the whole section.
        List<Recipe.NutritionItem> items = recipe == null || recipe.nutrition_information == null ? null
                : recipe.nutrition_information.getList(MeasureTracker.INSTANCE.isMetricEnabled());
        if (items == null || items.isEmpty()) {
            rootView.setVisibility(View.GONE);
            return rootView;
        }
        LinearLayout rows = rootView.findViewById(R.id.ll_nutrition_container);
        // Clears whatever the container already holds, so each call shows each item once.
        rows.removeAllViews();
        for (Recipe.NutritionItem item : items) {
            // Inflated with the container as parent so it gets the container's layout params, but
            // not attached; addView below attaches it.
            View row = inflater.inflate(R.layout.item_nutrition, rows, false);
            ViewUtils.setText((TextView) row.findViewById(R.id.tv_nutrition_name), item.name);
            ViewUtils.setText((TextView) row.findViewById(R.id.tv_nutrition_value), item.value);
            rows.addView(row);
        }
        return rootView;
    }

    public static NutritionFragment newInstance(Bundle args) {
        NutritionFragment fragment = new NutritionFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
