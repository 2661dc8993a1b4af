package com.dorrara.dorrara.recipe.preview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.recipe.RecipeCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * A section of the recipe preview (servings, ingredients, steps, comments, ...). The host passes
 * the arguments "recipeID" and "recipe" (true in cooking mode); the recipe itself comes from
 * RecipeCache, where the host put it.
 * <p>
 * onCreateView inflates the section through createView, binds its ButterKnife views and sets
 * rootView; a subclass calls super.onCreateView first and then fills rootView from recipe (null
 * when the recipe is not cached). With isCacheEnabled the view made first is kept and handed out
 * again when the section's view is made anew. A section with @Subscribe methods is on the event
 * bus while it exists. Each time its view is made, the section sends the local broadcast
 * "PREVIEW_FRAGMENT_LOADED" (the tutorial preview counts them to know when all are shown).
 */
public abstract class PreviewBaseFragment extends Fragment {

    protected Recipe recipe;
    protected int recipeId;
    protected View rootView;
    /** True while the section is shown in the cooking screen rather than the preview. */
    protected boolean cookingMode;
    /** Set by a section once its wiki links have their click listeners. */
    protected boolean wikiClickBound;

    private Unbinder unbinder;

    /**
     * Inflates the section's layout (not attached to container).
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    /**
     * True to keep the section's view for the next onCreateView.
     */
    protected boolean isCacheEnabled() {
        return false;
    }

    /**
     * A back press while the section is shown; true when the section dealt with it.
     */
    protected boolean handleBack() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasSubscribers() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        if (rootView != null && isCacheEnabled()) {
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } else {
            if (unbinder != null) {
                unbinder.unbind();
            }
            rootView = createView(inflater, container);
            unbinder = ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(new Intent("PREVIEW_FRAGMENT_LOADED"));
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            recipeId = args.getInt("recipeID", recipeId);
            cookingMode = args.getBoolean("recipe", cookingMode);
        }
        recipe = RecipeCache.getInstance().getRecipe(recipeId);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    /**
     * The app's navigator, for routes by name: getRouter().getNavigator().navigate(...).
     */
    protected NavigationManager getRouter() {
        return NavigationManager.getInstance();
    }

    /**
     * The activity router, whose getRouter() is the navigator.
     */
    protected ActivityRouter getNavigator() {
        return ActivityRouter.getInstance();
    }

    private boolean hasSubscribers() {
        for (Class<?> c = getClass(); c != null && c != PreviewBaseFragment.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
