/*
 * Feeds a ViewPager with one page per step of a recipe held in RecipeCache. The adapter keeps only
 * the recipe id and the chosen serving size and passes both to every page it makes; each page
 * looks the recipe up again whenever it binds. A page registers with its activity when that
 * activity implements StepListener.Callback, tells it when it becomes the visible page, and
 * reports through onStepMessage when its step cannot be found.
 */
package com.dorrara.dorrara.recipe.step;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.bean.recipe.Step;
import com.dorrara.dorrara.common.MeasureTracker;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.recipe.RecipeCache;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.ViewUtils;

/**
 * The pages of the cooking tutorial: one {@link StepPageFragment} per step of the cached recipe,
 * with the step's text worked out for the chosen serving size.
 */
public class StepAdapter extends FragmentStatePagerAdapter {

    /**
     * Only the id is kept; the count and every page read the recipe from the cache when they need
     * it.
     */
    private final int recipeId;
    /**
     * The serving size the cook picked, handed unchanged to every page as text.
     */
    private final String servingSize;

    public StepAdapter(FragmentManager fm, int recipeId, String servingSize) {
        super(fm);
        this.recipeId = recipeId;
        this.servingSize = servingSize;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this only for a position that has no page yet, so each
        // call makes a new page; the page carries the ids, not the recipe.
        return StepPageFragment.newInstance(recipeId, position, servingSize);
    }

    /**
     * The number of steps of the cached recipe; 0 when it is not cached.
     */
    @Override
    public int getCount() {
        // Read on each call, so the page count follows whatever the cache holds when the pager
        // asks.
        Recipe recipe = RecipeCache.getInstance().getRecipe(recipeId);
        if (recipe == null || recipe.getSteps() == null) {
            return 0;
        }
        return recipe.getSteps().size();
    }

    /**
     * One step: its number, photo and text. While attached it is registered with its screen (a
     * {@link StepListener.Callback}), which it tells when it becomes the visible page.
     */
    public static class StepPageFragment extends Fragment implements StepListener {

        private static final String ARG_RECIPE_ID = "recipeID";
        private static final String ARG_STEP = "step";
        private static final String ARG_SERVING_SIZE = "servingSize";

        /**
         * Set in onAttach only when the activity implements the callback and cleared in onDetach;
         * every use checks it for null.
         */
        private StepListener.Callback callback;
        /**
         * Null until onCreateView, and while it is null bindStep (and so refresh) does nothing.
         */
        private View rootView;

        public static StepPageFragment newInstance(int recipeId, int step, String servingSize) {
            Bundle args = new Bundle();
            args.putInt(ARG_RECIPE_ID, recipeId);
            args.putInt(ARG_STEP, step);
            args.putString(ARG_SERVING_SIZE, servingSize);
            StepPageFragment fragment = new StepPageFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The callback is optional: under any other activity the page still shows its step but
            // reports nothing.
            if (context instanceof StepListener.Callback) {
                callback = (StepListener.Callback) context;
            }
        }

        /**
         * Registers once the screen has finished onCreate, where it makes its list of pages (a page
         * restored with the screen is attached before that).
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if (callback != null) {
                callback.registerStepListener(this);
                // Made the visible page before it was attached: tell it now.
                if (getUserVisibleHint()) {
                    callback.onTutorialStepShown();
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.item_preview_step, container, false);
            bindStep();
            return rootView;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // isAdded keeps a hint given before the page is attached from reporting;
            // onActivityCreated reports that case once the page is registered. After onDetach the
            // callback is null, so a detached page reports nothing.
            if (isVisibleToUser && callback != null && isAdded()) {
                callback.onTutorialStepShown();
            }
        }

        @Override
        public void refresh() {
            // Binds again from the cache, the stored arguments and the current unit setting, so
            // changes to any of them since the view was made show up.
            bindStep();
        }

        @Override
        public void onDetach() {
            if (callback != null) {
                // Unregisters before the callback is dropped, so the host keeps no listener for a
                // page that is gone.
                callback.unregisterStepListener(this);
                callback = null;
            }
            super.onDetach();
        }

        private void bindStep() {
            if (rootView == null || getArguments() == null) {
                return;
            }
            // A missing step argument reads as 0, the first step.
            int stepIndex = getArguments().getInt(ARG_STEP);
            Recipe recipe = RecipeCache.getInstance().getRecipe(getArguments().getInt(ARG_RECIPE_ID));
            // A recipe gone from the cache, or a step index past the end, changes nothing on the
            // page and sends the crash message to the host instead.
            if (recipe == null || recipe.getSteps() == null || stepIndex >= recipe.getSteps().size()) {
                if (callback != null) {
                    callback.onStepMessage(ResourceUtils.getString(R.string.crash_message));
                }
                return;
            }
            Step step = recipe.getSteps().get(stepIndex);

            TextView title = rootView.findViewById(R.id.iv_preview_step_title);
            // Steps are counted from 1 for the user, so index 0 passes 1 as both the plural
            // quantity and the number shown.
            ViewUtils.setText(title, ResourceUtils.getResources().getQuantityString(R.plurals.steps,
                    stepIndex + 1, stepIndex + 1));

            ImageView image = rootView.findViewById(R.id.iv_preview_step_image);
            if (step.hasStepPhoto()) {
                image.setVisibility(View.VISIBLE);
                // A step with a photo loads it into the image with the default placeholder; a step
                // without one hides the image so it takes no space.
                recipe.attachStepPhoto(image, null, stepIndex, R.drawable.default_placeholder);
            } else {
                image.setVisibility(View.GONE);
            }

            String servingSize = getArguments().getString(ARG_SERVING_SIZE);
            // The recipe's own serving size is passed as text next to the chosen one, so the
            // step's amounts can be worked out from one to the other, for example from "4" to "2";
            // the current metric setting and the ingredient list are passed with them.
            String text = step.getDescription(String.valueOf(recipe.getServingSize()), servingSize,
                    MeasureTracker.INSTANCE.isMetricEnabled(), recipe.getIngredients());
            TextView content = rootView.findViewById(R.id.iv_preview_step_content);
            ViewUtils.setText(content, text);
        }
    }
}
