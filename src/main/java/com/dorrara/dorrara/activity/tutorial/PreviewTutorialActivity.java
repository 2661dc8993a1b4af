/*
 * Shows a recipe preview as the first stage of a guided tutorial, then hands off to
 * RecipeTutorialActivity. On every resume it reads the recipe from RecipeCache and rebuilds three
 * preview fragments. It then counts PREVIEW_FRAGMENT_LOADED local broadcasts until there are as
 * many as fragments, and only then reveals the scrolling content and the first tip. Tips replace
 * one another in the shared tipView container: confirm, then skip, then the cook tip once the user
 * scrolls to the end. The cook tip is what enables the start-cooking button. Leaving happens
 * either through the exit dialog, which posts TutorialEvent(2), or through the cook button, which
 * starts the next activity and finishes this one.
 */
package com.dorrara.dorrara.activity.tutorial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.common.event.TutorialEvent;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.databinding.TipConfirmBinding;
import com.dorrara.dorrara.databinding.TipCookBinding;
import com.dorrara.dorrara.databinding.TipSkipBinding;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.recipe.RecipeCache;
import com.dorrara.dorrara.recipe.preview.IngredientFragment;
import com.dorrara.dorrara.recipe.preview.OverviewFragment;
import com.dorrara.dorrara.recipe.preview.PreviewBaseFragment;
import com.dorrara.dorrara.recipe.preview.ServesFragment;
import com.dorrara.dorrara.view.ObserveScrollView;
import com.dorrara.dorrara.view.TouchFeedbackListener;
import com.dorrara.dorrara.view.dialog.DialogUtils;
import com.dorrara.dorrara.view.dialog.SafeClickListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PreviewTutorialActivity extends BaseActivity2 {

    /**
     * Read from the "recipeID" extra and used for analytics, the cache lookup, the fragment
     * arguments and the next activity's intent.
     */
    private int recipeId;
    /**
     * Guards the "scrolled" analytics event so it is logged at most once per activity instance.
     */
    private boolean hasTracked;
    /**
     * Set by the first touch on the scroll view, so scroll callbacks caused by code, such as
     * scrollToPosition in onFragmentLoaded, do not count as user scrolling.
     */
    private boolean touched;
    /**
     * Stays false until showCookTip runs, so the cook button ignores clicks before the user has
     * scrolled to the end.
     */
    private boolean cookEnabled;

    private ImageView previewImage;

    private ImageView previewImageShade;

    private View tutorialTextShadow;

    private Button cookRecipeButton;

    private ObserveScrollView scrollView;

    private Recipe recipe;

    private ProgressBar downloadProgressBar;

    private RelativeLayout contentContainer;

    private RelativeLayout tipView;

    private String servingSize;

    /**
     * The fragments currently added; its size is the number of load broadcasts onFragmentLoaded
     * waits for before revealing the content.
     */
    private List<PreviewBaseFragment> fragments;

    /**
     * Kept so bindRecipe can detach the previous listener before attaching a new one, since
     * bindRecipe runs again on every resume.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    /**
     * Counts load broadcasts for the current set of fragments; reset both when fragments are
     * rebuilt and when the full set has reported.
     */
    private int loadedFragmentCount;
    private BroadcastReceiver fragmentLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            PreviewTutorialActivity.this.onFragmentLoaded();
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before any content is set, so this has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        DataBindingUtil.setContentView(this, R.layout.activity_tutorial_preview);
        // Needs an intent with extras; see readRecipeId.
        readRecipeId(getIntent());
        hasTracked = false;
        touched = false;
        cookEnabled = false;
        previewImage = findViewById(R.id.previewImage);
        previewImageShade = findViewById(R.id.previewImageShade);
        tutorialTextShadow = findViewById(R.id.recipeTextShadow);
        downloadProgressBar = findViewById(R.id.downloadRecipeProgressBar);
        scrollView = findViewById(R.id.previewScrollView);
        contentContainer = findViewById(R.id.contentContainer);
        AnalyticsManager.getInstance().logTutorialPreviewShown(recipeId);

        scrollView.setScrollViewListener(new ObserveScrollView.ScrollListener() {
            @Override
            public void onScrolledToEnd(final boolean scrolledToEnd) {
                // Requires a real touch first, so the layout settling or the programmatic scroll
                // to top cannot log a scroll.
                if (touched && !hasTracked) {
                    AnalyticsManager.getInstance().logTutorialPreviewScrolled(recipeId);
                    hasTracked = true;
                }

                // Every callback with scrolledToEnd true rebuilds the cook tip and logs the
                // finished event again.
                if (scrolledToEnd) {
                    showCookTip();
                    AnalyticsManager.getInstance().logTutorialPreviewFinished(recipeId);
                }
            }
        });


        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                touched = true;
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls
                // normally.
                return false;
            }
        });
    }

    /**
     * Hides the scroll content and shows the progress bar; they swap back only in onFragmentLoaded
     * once every fragment has reported.
     */
    private void showPreview() {
        showLoading();
        LocalBroadcastManager.getInstance(DorraRaApplication.getInstance()).sendBroadcast(new Intent("HIDE_OVERVIEW_FILTER"));

        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tutorialTextShadow.setVisibility(View.INVISIBLE);
        downloadProgressBar.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.INVISIBLE);
        // On a cache miss recipe is null, bindRecipe does nothing and the progress bar stays
        // visible.
        recipe = RecipeCache.getInstance().getRecipe(recipeId);
        bindRecipe();
    }

    private void bindRecipe() {
        if (recipe != null) {
            // Converted to a String because RecipeTutorialActivity receives the serving size as a
            // string extra.
            servingSize = recipe.getServingSize() + "";
            String coverPictureUrl = recipe.getCoverPictureUrl();
            ImageLoader.getInstance().displayImage(coverPictureUrl, previewImage);
            previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tutorialTextShadow.setVisibility(View.VISIBLE);
            cookRecipeButton = findViewById(R.id.cookRecipe);
            cookRecipeButton.setOnTouchListener(new TouchFeedbackListener());
            cookRecipeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Clicks are dropped until showCookTip sets cookEnabled.
                    if (!cookEnabled) {
                        return;
                    }
                    // Falls back to 0 when the recipe or its ingredient list is null, so the extra
                    // is always present.
                    int ingredientCount = recipe != null && recipe.getIngredients() != null ? recipe.getIngredients().size() : 0;
                    Intent intent = RecipeTutorialActivity.createIntent(PreviewTutorialActivity.this, recipeId, servingSize, ingredientCount);
                    startActivity(intent);
                    // Finishing here means going back from the step tutorial does not return to
                    // this preview.
                    finish();
                }
            });
            cookRecipeButton.setText(getString(R.string.start_cooking));

            // Without this removal every resume would add one more listener and the fade would be
            // applied several times per scroll.
            if (scrollChangedListener != null) {
                scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            }
            scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // The fade completes after scrolling half the window height. For example, with
                    // a decor bottom of 1920, scrollY 480 gives 480/960 = 0.5, so the image and
                    // its shadow are at 0.5 and the shade at 0.5. scrollY 1200 gives 1.25, which
                    // is clamped to 1.
                    float imageGoneOffset = (float) scrollView.getScrollY() / ((getWindow().getDecorView().getBottom()) / 2);

                    if (imageGoneOffset > 1) {
                        imageGoneOffset = 1;
                    }
                    // The image and its text shadow fade out while the shade fades in by the same
                    // amount, so together they always sum to full opacity.
                    previewImage.setAlpha(1 - imageGoneOffset);
                    tutorialTextShadow.setAlpha(1 - imageGoneOffset);
                    previewImageShade.setAlpha(imageGoneOffset);
                }
            };
            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);

            // This hides only the base-class loading indicator; downloadProgressBar stays until
            // the fragments report loaded.
            hideLoading();

            // Reset before the new fragments are added so broadcasts count only toward this set.
            loadedFragmentCount = 0;

            Bundle fragmentArguments = new Bundle();
            fragmentArguments.putInt("recipeID", recipeId);
            // The "recipe" flag is false here, while the step tutorial passes true; fromTutorial
            // marks the fragments as part of this tutorial.
            fragmentArguments.putBoolean("recipe", false);
            fragmentArguments.putBoolean("fromTutorial", true);

            // Clears the fragments from the previous resume first, otherwise each container would
            // stack duplicates.
            removeFragments();
            addFragment(OverviewFragment.newInstance(fragmentArguments), R.id.overviewContainer);
            addFragment(ServesFragment.newInstance(fragmentArguments), R.id.shoppingContainer);
            addFragment(IngredientFragment.newInstance(fragmentArguments), R.id.ingredientContainer);
        }
    }

    /**
     * First tip, shown once all fragments have loaded. Its confirm button moves on to the skip tip
     * and its skip text opens the exit dialog.
     */
    private void showConfirmTip() {
        tipView = findViewById(R.id.tipView);
        // tipView holds one tip at a time; each show method empties it before adding its own view.
        tipView.removeAllViews();
        // Inflated without attaching, then added explicitly at the end once its listeners are set.
        TipConfirmBinding tipConfirmBinding = TipConfirmBinding.createView(LayoutInflater.from(this), tipView, false);
        View v = tipConfirmBinding.getRoot();

        TextView skipTextView = v.findViewById(R.id.skipText);
        TextView confirmButton = v.findViewById(R.id.confirmButton);
        v.findViewById(R.id.blackShade).setOnClickListener(new SafeClickListener());

        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                confirmExit();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showSkipTip();
            }
        });

        tipView.addView(v);
    }

    /**
     * Second tip, reached from the confirm tip; it offers only the skip action, which opens the
     * exit dialog.
     */
    private void showSkipTip() {
        tipView = findViewById(R.id.tipView);
        tipView.removeAllViews();
        TipSkipBinding tipSkipBinding = TipSkipBinding.createView(LayoutInflater.from(this), tipView, false);
        View v = tipSkipBinding.getRoot();

        TextView skipTextView = v.findViewById(R.id.skipText);

        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                confirmExit();
            }
        });

        tipView.addView(v);
    }

    /**
     * Final tip, reached when the scroll listener reports the end; it is the only place that arms
     * the cook button.
     */
    private void showCookTip() {
        tipView = findViewById(R.id.tipView);
        tipView.removeAllViews();
        TipCookBinding tipCookBinding = TipCookBinding.createView(LayoutInflater.from(this), tipView, false);
        View v = tipCookBinding.getRoot();

        TextView skipTextView = v.findViewById(R.id.skipText);

        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                confirmExit();
            }
        });

        // The scroll view is disabled while the cook tip is up, and cookEnabled is set before the
        // tip is added.
        scrollView.setEnabled(false);
        v.findViewById(R.id.blackShade).setOnClickListener(new SafeClickListener());
        cookEnabled = true;
        tipView.addView(v);
    }


    /**
     * Back is ignored, so the only ways out are the exit dialog behind each skip text or the cook
     * button.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    /**
     * Posts the event and finishes only when the dialog is confirmed; cancelling leaves the
     * current tip in place.
     */
    private void confirmExit() {

        DialogUtils.showExitTutorialDialog(this, new DialogUtils.ConfirmCallback() {
            @Override
            public void onConfirm() {
                EventBus.getDefault().post(new TutorialEvent(2));
                finish();
            }
        });
    }

    /**
     * Each fragment is removed in its own transaction; the list is cleared so onFragmentLoaded
     * waits for the new set's size.
     */
    private void removeFragments() {
        if (fragments != null) {
            for (PreviewBaseFragment fragment : fragments) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            fragments.clear();
        }
    }

    private void addFragment(PreviewBaseFragment fragment, int container) {
        getSupportFragmentManager().beginTransaction().add(container, fragment).commit();
        // The list is created on the first add, so fragments is null only before the first
        // bindRecipe.
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.add(fragment);
    }

    private void onFragmentLoaded() {
        // Broadcasts that arrive before any fragment was added are ignored.
        if (fragments != null) {
            ++loadedFragmentCount;
            // With the three fragments from bindRecipe, the third broadcast brings the count to 3,
            // which equals fragments.size(); the content is then revealed and the count reset.
            if (loadedFragmentCount >= fragments.size()) {

                // reset
                loadedFragmentCount = 0;

                // hide the progress bar
                contentContainer.setVisibility(View.VISIBLE);
                downloadProgressBar.setVisibility(View.INVISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                // Starts the revealed content at the top; the first-touch flag keeps this from
                // counting as a user scroll.
                scrollView.scrollToPosition(0, 0);

                showConfirmTip();
            }
        }
    }

    /**
     * The preview is rebuilt and the receiver registered on every resume, paired with
     * unregistering in onPause; broadcasts that arrive while paused are not counted.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        showPreview();
        LocalBroadcastManager.getInstance(this).registerReceiver(fragmentLoadedReceiver, new IntentFilter("PREVIEW_FRAGMENT_LOADED"));
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fragmentLoadedReceiver);
        super.onPause();
    }

    public void onTopBarClicked(View view) {

    }

    private void readRecipeId(Intent intent) {
        // getExtras() returning null would throw here, so the intent must carry extras, as
        // createIntent provides; a missing key yields 0.
        recipeId = intent.getExtras().getInt("recipeID");
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP brings an existing instance in the task to the front and
     * clears the activities above it, instead of stacking a new one.
     */
    public static Intent createIntent(Context context, int recipeId) {
        Intent intent = new Intent(context, PreviewTutorialActivity.class);
        intent.putExtra("recipeID", recipeId);
        intent.putExtra("INTENT_SHOW_TUTORIAL", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
