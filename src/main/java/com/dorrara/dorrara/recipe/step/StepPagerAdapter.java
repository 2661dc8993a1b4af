package com.dorrara.dorrara.recipe.step;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.dorrara.activity.RecipeActivity;
import com.dorrara.dorrara.recipe.RecipeCache;

/**
 * The pages of the cooking screen: one {@link StepFragment} per step of the cached recipe, made by
 * the screen (createStepFragment) with the step's photo, and given the serving size the cook
 * chose. The page count is read when the adapter is made and again on notifyDataSetChanged (e.g.
 * once the recipe arrived from the server), as a ViewPager requires.
 */
public class StepPagerAdapter extends FragmentStatePagerAdapter {

    private final RecipeActivity activity;
    private final int recipeId;
    private final String servingSize;
    private int count;

    public StepPagerAdapter(RecipeActivity activity, FragmentManager fm, int recipeId, String servingSize) {
        super(fm);
        this.activity = activity;
        this.recipeId = recipeId;
        this.servingSize = servingSize;
        this.count = readCount();
    }

    @Override
    public Fragment getItem(int position) {
        Recipe recipe = RecipeCache.getInstance().getRecipe(recipeId);
        String photoUrl = recipe == null ? "" : recipe.getSteps().get(position).getPhoto_url();
        Fragment fragment = activity.createStepFragment(position, photoUrl);
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        args.putString(StepFragment.KEY_SERVING_SIZE, servingSize);
        return fragment;
    }

    /**
     * The number of steps of the cached recipe; 0 while it is not cached.
     */
    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void notifyDataSetChanged() {
        count = readCount();
        super.notifyDataSetChanged();
    }

    private int readCount() {
        Recipe recipe = RecipeCache.getInstance().getRecipe(recipeId);
        return recipe == null || recipe.getSteps() == null ? 0 : recipe.getSteps().size();
    }
}
