/*
 * Shows one recipe's preview screen. It reads the launch intent, has RecipePresenter load the
 * recipe, and when onRecipeLoaded returns it caches the recipe, swaps the section fragments into
 * their containers and starts background voice and video downloads for the first step. The
 * favorite, cookbook, share and cook buttons act on the shared recipe, recipeId and servingSize
 * fields, and most of them first send a logged-out user to a login dialog. onCreate must bind
 * views and read the intent before the listeners are set up and loadRecipe runs. Market recipes
 * get a price on the cook button, and purchase and unlock flows come back through
 * onActivityResult.
 */
package com.dorrara.dorrara.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.react.bridge.Callback;
import com.dorrara.basiclibrary.bean.cookbook.CookBook;
import com.dorrara.basiclibrary.bean.homedata.HomeData;
import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.event.AddMealPlanEvent;
import com.dorrara.basiclibrary.mvp.presenter.RecipePresenter;
import com.dorrara.basiclibrary.mvp.view.RecipeView;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxRecipeAPI;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.callback.FileCallback;
import com.dorrara.dorrara.common.callback.ToastActionListener;
import com.dorrara.dorrara.common.event.CountChangedEvent;
import com.dorrara.dorrara.common.event.ProfileEvent;
import com.dorrara.dorrara.common.event.RefreshEvent;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.common.manager.PreferenceManager;
import com.dorrara.dorrara.common.manager.PurchaseManager;
import com.dorrara.dorrara.common.manager.RatingManager;
import com.dorrara.dorrara.common.manager.SessionManager;
import com.dorrara.dorrara.common.manager.ShareIntentFactory;
import com.dorrara.dorrara.common.manager.task.DownloadRecipeVideoService;
import com.dorrara.dorrara.common.manager.task.DownloadRecipeVoiceService;
import com.dorrara.dorrara.data.market.MarketBundleDetail;
import com.dorrara.dorrara.data.mealplan.MealType;
import com.dorrara.dorrara.mealplan.MealPlanAddFragment;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.profile.ProfileManager;
import com.dorrara.dorrara.profile.cookbook.CookbookStorage;
import com.dorrara.dorrara.react.CallbackManager2;
import com.dorrara.dorrara.recipe.RecipeCache;
import com.dorrara.dorrara.recipe.RecipeHelper;
import com.dorrara.dorrara.recipe.preview.IngredientFragment;
import com.dorrara.dorrara.recipe.preview.MarketMightLikeFragment;
import com.dorrara.dorrara.recipe.preview.MightLikeFragment;
import com.dorrara.dorrara.recipe.preview.NutritionFragment;
import com.dorrara.dorrara.recipe.preview.OverviewFragment;
import com.dorrara.dorrara.recipe.preview.PreviewBaseFragment;
import com.dorrara.dorrara.recipe.preview.RecipeNoteFragment;
import com.dorrara.dorrara.recipe.preview.ServesFragment;
import com.dorrara.dorrara.recipe.preview.StepOverviewFragment;
import com.dorrara.dorrara.recipe.preview.UserCommentsFragment;
import com.dorrara.dorrara.recipe.preview.UserPhotosFragment;
import com.dorrara.dorrara.service.RecipeApi;
import com.dorrara.dorrara.service.ShareService;
import com.dorrara.dorrara.utils.MarketUnlockHelper;
import com.dorrara.dorrara.utils.RecipeShareUtils;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.view.ObserveScrollView;
import com.dorrara.dorrara.view.dialog.CommonDialog;
import com.dorrara.dorrara.view.dialog.DialogUtils;
import com.dorrara.dorrara.view.util.SafeClickListener2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreviewActivity extends BaseActivity2 implements RecipeView {
    public static int unsetValue = 0;
    /**
     * Request code for CookBookAddActivity; the router callback only acts on results that carry
     * this code.
     */
    public static int requestCodeAddCookbook = 10000;
    public static int requestCodeAddCookbookAlt = 10001;
    /** The cooking screen's result when the cook quit before the last step. */
    public static final int RESULT_QUIT = Activity.RESULT_FIRST_USER + 1;
    /**
     * Created in initView; it reports back through the RecipeView methods such as onRecipeLoaded
     * and onFavoriteSuccess.
     */
    protected RecipePresenter previewPresenter;
    /**
     * Used by openLoginForResult, while every login dialog here uses requestCodeCooking + 1
     * (10011), so onActivityResult can tell the two flows apart.
     */
    final int requestCodeCooking = 10010;
    protected int recipeId = 0;
    /**
     * Reset to 0 on every bind; it picks which step's voice and video startDownloadServices
     * fetches.
     */
    protected int stepIndex;
    /**
     * Defaults to 7 when the intent has no INTENT_MEAL_PLAN_DAY, and is handed to
     * MealPlanAddFragment.
     */
    protected int mealPlanDayCount = 7;
    /**
     * Value from the launch intent, applied to the recipe on each bind; servingSize below is the
     * live value that the broadcast receiver, saved state and the cooking screen use.
     */
    protected String intentServingSize;
    protected String servingSize;
    /**
     * When the intent or HomeData supplies this, the header image shows before the recipe loads
     * and bindRecipeData skips loading the cover.
     */
    protected String coverPicUrl;
    protected Recipe recipe;
    protected HomeData homeData;
    /**
     * Holds every fragment added through addFragment so removeFragments can drop them before a
     * rebind; stays null until the first add.
     */
    protected List<PreviewBaseFragment> fragments;
    /**
     * Set once a recipe is bound; sharing is ignored until then.
     */
    protected boolean recipeLoaded;
    /**
     * Set by the first touch on the scroll view, so the "scrolled" event is sent only after the
     * user actually touched it.
     */
    protected boolean userScrolled;
    /**
     * Makes the scrolled event fire at most once per activity instance.
     */
    protected boolean scrollTracked;
    protected UserCommentsFragment userCommentsFragment;
    protected boolean showMealPlan;
    @BindView(R.id.downloadRecipeProgressBar)
    ProgressBar downloadRecipeProgressBar;
    @BindView(R.id.previewImage)
    ImageView previewImage;
    @BindView(R.id.previewImageShade)
    ImageView previewImageShade;
    @BindView(R.id.like)
    ImageView favoriteButton;
    @BindView(R.id.cookRecipe)
    TextView cookButton;
    @BindView(R.id.bookmark)
    ImageView addToCookbookButton;
    @BindView(R.id.previewScrollView)
    ObserveScrollView previewScrollView;
    @BindView(R.id.share)
    ImageView shareRecipe;
    long loadStartTime;
    RxRecipeAPI recipeApi;
    protected int mealPlanId = 0;
    protected String mealPlanName = "";
    protected String mealPlanDay = "";
    /**
     * Chooses the presenter call that omits instructions, and also makes showMarketBundle show its
     * dialog once before being cleared.
     */
    protected boolean fetchWithoutInstructions;
    protected boolean bundleFlag = false;
    /**
     * Set by setupMarketPrice; it switches the cook button from starting cooking to the login or
     * purchase flow.
     */
    protected boolean marketRecipe = false;
    /**
     * Blocks repeated share taps while the short URL and image are fetched; only the file callback
     * clears it.
     */
    protected boolean shareInProgress = false;
    /**
     * Once true, onStart and onStop stop changing the SessionManager's recipe id.
     */
    protected boolean cookingStarted = false;
    protected MealPlanAddFragment mealPlanAddFragment = null;
    /**
     * releaseResources sets this to null, and ratingTask creates a new one if it runs afterwards.
     */
    protected RatingManager likeManager = new RatingManager();
    /**
     * Both runnables are kept so onDestroy can remove them from previewImage's queue if they have
     * not run yet.
     */
    private Runnable cookbookToastTask;
    private Runnable ratingTask;
    /**
     * Registered in onResumeFragments and unregistered in onPause, so serving size updates arrive
     * only while the screen is in the foreground.
     */
    protected BroadcastReceiver servingSizeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            servingSize = intent.getExtras().getString("servingSize");
        }
    };

    /**
     * The order matters: views are bound before anything touches them, and readIntentExtras sets
     * recipeId and the load flags before the presenter exists and loadRecipe runs. The
     * isRegistered check prevents registering with EventBus twice.
     */
    private void initView() {
        DataBindingUtil.setContentView(this, R.layout.activity_preview);
        ButterKnife.bind(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        readIntentExtras(getIntent());
        recipeApi = RxApiFactory.create(RxRecipeAPI.class);
        previewPresenter = new RecipePresenter(recipeApi, this);
    }

    /**
     * Sends the "preview shown" event, then wires three listeners. Touches mark user scrolling,
     * scroll callbacks send the once-only scrolled event and the end-reached event, and scroll
     * changes cross-fade the header image with its shade. It also shows the cover from the intent
     * and the progress bar while the recipe loads.
     */
    protected void setupScrollListeners() {
        AnalyticsManager.getInstance().trackPreviewShown(recipeId);
        previewScrollView.setScrollViewListener(new ObserveScrollView.ScrollListener() {
            @Override
            public void onScroll(boolean isAtEnd) {
                if (userScrolled && !scrollTracked) {
                    AnalyticsManager.getInstance().trackPreviewScrolled(recipeId);
                    scrollTracked = true;
                }
                if (isAtEnd) {
                    AnalyticsManager.getInstance().trackPreviewScrolledToEnd(recipeId);
                }
            }
        });
        previewScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                userScrolled = true;
                // Returning false leaves the touch for the scroll view to handle as usual.
                return false;
            }
        });
        // Fade the header image into its shade as the content scrolls up over it.
        previewScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The divisor is half the decor view's bottom in integer pixels. With a bottom of
                // 1920 the divisor is 960: a scrollY of 480 gives 0.5, so image and shade are both
                // half opaque, and any scrollY of 960 or more is clamped to 1, leaving only the
                // shade visible.
                float alphaRatio = (Float.valueOf(previewScrollView.getScrollY())) / (getWindow().getDecorView().getBottom() / 2);
                if (alphaRatio > 1) {
                    alphaRatio = 1;
                }
                previewImage.setAlpha(1 - alphaRatio);
                previewImageShade.setAlpha(alphaRatio);
            }
        });

        ImageLoader.getInstance().display(coverPicUrl, previewImage);
        // Stays visible until showRecipeContent hides it after the recipe is bound.
        downloadRecipeProgressBar.setVisibility(View.VISIBLE);
    }

    protected void setupClickListeners() {
        setupAddToCookbookButton();
        setupShareButton();
        setupFavoriteButton();
    }

    /**
     * Runs before the recipe loads, so the button first reads "start cooking"; setupMarketPrice
     * may later replace the text with a price and set marketRecipe, which changes what a click
     * does.
     */
    protected void setupCookButton() {
        cookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!marketRecipe) {
                    AnalyticsManager.getInstance().trackStartCooking(recipeId);
                    startCookingSession();
                    // Set after the navigation call so onStop no longer clears the session for
                    // this recipe.
                    cookingStarted = true;
                } else {
                    if (!UserSession.isLoggedIn()) {
                        // Logged-out market users get the login dialog; a RESULT_OK for this code
                        // with the market page on starts MarketUnlockHelper in onActivityResult.
                        DialogUtils.showLoginDialog(PreviewActivity.this, requestCodeCooking + 1);
                        return;
                    }
                    // Result code 1 for this request, with the market page on, leads to
                    // openMealPlanFlow in onActivityResult.
                    openLoginForResult();
                }
            }
        });
        cookButton.setText(getString(R.string.start_cooking));
    }

    protected void setupAddToCookbookButton() {
        addToCookbookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.getInstance().trackAddToCookbookClicked(recipeId);

                if (!UserSession.isLoggedIn()) {
                    DialogUtils.showLoginDialog(PreviewActivity.this, requestCodeCooking + 1);
                } else {
                    // The choice dialog between cookbook and meal plan is shown only when meal
                    // plans are available and the shopping list flag is off; otherwise the
                    // cookbook picker opens directly.
                    if (!StringUtils.isMealPlanUnavailable() && !ResourceUtils.getBool(R.bool.show_shopping_list)) {
                        showAddToCookbookDialog();
                    } else {
                        openCookbookAdd();
                    }
                }

            }
        });
    }

    /**
     * Needs a loaded recipe with a non-empty cover URL, which is passed on as photo_url; otherwise
     * nothing opens.
     */
    protected void openCookbookAdd() {
        if (recipe == null) {
            return;
        }
        String picUrl = recipe.getCoverPictureUrl();
        if (!StringUtils.isEmpty(picUrl)) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", recipeId);
            bundle.putString("photo_url", picUrl);
            ActivityRouter.getInstance().target(CookBookAddActivity.class).withExtras(bundle).withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .forResult(requestCodeAddCookbook, new ActivityRouter.ActivityResultCallback() {
                        @Override
                        public void onResult(int requestCode, int resultCode, android.content.Intent data) {
                            // The picked cookbook id comes back as the "id" extra (0 if missing),
                            // and addRecipeToCookbook ignores 0. The count event is still posted
                            // whenever data is present.
                            if (data != null && requestCode == requestCodeAddCookbook) {
                                int cookbookId = data.getIntExtra("id", 0);
                                addRecipeToCookbook(cookbookId);
                                EventBus.getDefault().post(new CountChangedEvent(1));
                            }
                        }
                    }).start(PreviewActivity.this);
        }
    }

    protected void showAddToCookbookDialog() {
        DialogUtils.showAddToDialog(PreviewActivity.this, new CommonDialog.OnDialogActionListener() {
            @Override
            public void onPositiveClick(CommonDialog dialog) {
                openCookbookAdd();
            }

            @Override
            public void onNegativeClick(CommonDialog dialog) {
                // Passes true so MealPlanAddFragment knows it was opened from the add-to-cookbook
                // dialog.
                showMealPlanAdd(true);
            }
        });
    }

    protected void setupFavoriteButton() {
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserSession.isLoggedIn()) {
                    DialogUtils.showLoginDialog(PreviewActivity.this, requestCodeCooking + 1);
                } else if (recipe != null) {
                    if (recipe.isFaved()) {
                        unfavoriteRecipe();
                    } else {
                        favoriteRecipe();
                    }
                    previewPresenter.refreshRecipe(recipeId);
                }
            }
        });
    }

    /**
     * Also sends a favorited or unfavorited analytics event, so it is only called from the two
     * toggle methods and not when binding.
     */
    protected void updateFavoriteIcon() {
        if (recipe.isFaved()) {
            favoriteButton.setImageResource(R.drawable.icon_like_active);
            AnalyticsManager.getInstance().trackFavorited(recipeId);
        } else {
            favoriteButton.setImageResource(R.drawable.icon_like_grey);
            AnalyticsManager.getInstance().trackUnfavorited(recipeId);
        }
    }

    protected void unfavoriteRecipe() {
        if (recipe != null) {
            recipe.unfaved();
            updateFavoriteIcon();
            // The second argument is the isUnFaved flag: true here and false in favoriteRecipe,
            // and the presenter returns it in onFavoriteSuccess or onFavoriteError.
            previewPresenter.updateFavorite(recipeId, true);
        }
    }

    /**
     * The caller has already checked that recipe is not null.
     */
    protected void favoriteRecipe() {
        recipe.faved();
        updateFavoriteIcon();
        previewPresenter.updateFavorite(recipeId, false);

        // The first favorite ever shows the favorite dialog; later ones may show a rating prompt,
        // which RatingManager decides using argument 1 (addRecipeToCookbook passes 2).
        if (PreferenceManager.isFirstFavorite(this)) {
            DialogUtils.showFavoriteDialog(this);
        } else {
            if (likeManager.shouldShowRating(new WeakReference<Activity>(PreviewActivity.this), 1)) {
                RatingManager.showRating(new WeakReference<Activity>(PreviewActivity.this));
            }
        }
    }

    /**
     * Called after the presenter confirms a favorite change, so profile screens and count
     * listeners see the new state.
     */
    protected void notifyRecipeChanged() {
        ProfileManager.getInstance().postEvent(new ProfileEvent(11));
        EventBus.getDefault().post(new CountChangedEvent(2));
    }

    protected void setupShareButton() {
        shareRecipe.setOnClickListener(new SafeClickListener2() {
            @Override
            public void onSafeClick(View v) {
                shareRecipeUrl();
            }
        });
    }

    /**
     * Three async steps: get a short URL, download the cover to the share image path, then start
     * the share intent with the short URL set on the recipe. recipe is checked again inside the
     * last callback because releaseResources may have set it to null meanwhile.
     */
    protected void shareRecipeUrl() {
        if (recipeLoaded && !shareInProgress && recipe != null) {
            shareInProgress = true;
            ShareService.getInstance().getShortUrl(recipe.getShareUrl(), new ShareService.ShareCallback() {
                @Override
                public void onShortUrl(final String shortUrl) {
                    String path = RecipeShareUtils.getShareImagePath(recipe.getRecipeID());
                    ShareService.getInstance().downloadFile(recipe.getCoverPictureUrl(), path, new FileCallback() {
                        @Override
                        public void onReceived(File file) {
                            if (recipe != null) {
                                recipe.short_share_url = shortUrl;
                                Intent shareIntent = ShareIntentFactory.createShareIntent(PreviewActivity.this, recipe);
                                startActivity(shareIntent);
                            }
                            // Cleared even when recipe has become null, so a later tap can share
                            // again.
                            shareInProgress = false;
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Start time for the load-duration logs in onRecipeLoaded.
        loadStartTime = System.currentTimeMillis();
        if (savedInstanceState != null) {
            // The restored value is applied to the loaded recipe in onRecipeLoaded, so a serving
            // size chosen before a recreate survives.
            servingSize = savedInstanceState.getString("INTENT_SERVING_SIZE");
        }
        initView();
        setupClickListeners();
        setupScrollListeners();
        setupCookButton();

        // Uses the recipeId that readIntentExtras stored during initView.
        loadRecipe(recipeId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the session only if it still holds this recipe's id and cooking has not started,
        // so another screen's recipe is not wiped.
        if (!cookingStarted && recipeId == SessionManager.getInstance().getRecipeId()) {
            SessionManager.getInstance().clear();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Claims the session for this recipe on every start until cooking begins.
        if (!cookingStarted) {
            SessionManager.getInstance().setRecipeId(recipeId);
        }
    }

    /**
     * Assumes the intent has extras; a missing "id" gives recipe id 0. The cover URL falls back to
     * the serialized HomeData's cover when the intent has none.
     */
    protected void readIntentExtras(Intent intent) {
        recipeId = intent.getExtras().getInt("id");
        showMealPlan = intent.getExtras().getBoolean("INTENT_SHOW_MEAL_PLAN", false);
        mealPlanDayCount = intent.getExtras().getInt("INTENT_MEAL_PLAN_DAY", 7);
        mealPlanId = intent.getExtras().getInt("INTENT_MEAL_PLAN_ID", 0);
        mealPlanName = intent.getExtras().getString("INTENT_MEAL_PLAN_NAME", "");
        mealPlanDay = intent.getExtras().getString("INTENT_REACT_MEAL_PLAN_DAY", "");
        bundleFlag = intent.getExtras().getBoolean("data", false);
        fetchWithoutInstructions = intent.getExtras().getBoolean("INTENT_GET_RECIPE_WITH_NO_INSTRUCTIONS", false);
        intentServingSize = intent.getExtras().getString("INTENT_SERVING_SIZE");
        coverPicUrl = intent.getExtras().getString("cover_pic_url");
        homeData = (HomeData) intent.getSerializableExtra("RecipeData");
        if (homeData != null && StringUtils.isEmpty(coverPicUrl)) {
            coverPicUrl = homeData.getCover_pic_url();
        }
    }

    /**
     * Hides the content until bindRecipeData shows it, then picks the presenter call by
     * fetchWithoutInstructions.
     */
    protected void loadRecipe(int recipeId) {
        showLoading();
        previewScrollView.setVisibility(View.INVISIBLE);
        this.recipeId = recipeId;
        if (fetchWithoutInstructions) {
            previewPresenter.loadRecipeWithoutInstructions(this.recipeId);
        } else {
            previewPresenter.loadRecipe(this.recipeId, homeData);
        }
    }

    protected void showRecipe(Recipe resultRecipe) {
        Logger.debug("loadRecipe : " + resultRecipe.getSteps().size());
        recipe = resultRecipe;
        // Cached before binding, so RecipeCache holds the latest loaded copy.
        RecipeCache.getInstance().put(resultRecipe);
        bindRecipeData();
    }

    /**
     * Does nothing when recipe is null. Because it runs after onRecipeLoaded has applied
     * servingSize, an intent serving size wins: saved "4" and intent "2" leave both the recipe and
     * servingSize at "2".
     */
    protected void bindRecipeData() {
        if (recipe != null) {
            recipeLoaded = true;
            if (!StringUtils.isEmpty(intentServingSize)) {
                recipe.setCustomServingSize(intentServingSize);
            }
            servingSize = recipe.getCustomServingSize();
            if (StringUtils.isEmpty(coverPicUrl)) {
                String coverPictureUrl = recipe.getCoverPictureUrl();
                ImageLoader.getInstance().display(coverPictureUrl, previewImage);
            }
            if (recipe.isFaved()) {
                favoriteButton.setImageResource(R.drawable.icon_like_active);
            } else {
                favoriteButton.setImageResource(R.drawable.icon_like_grey);
            }
            hideLoading();
            stepIndex = 0;
            Bundle bundle = new Bundle();
            bundle.putInt("recipeID", recipeId);
            // Every fragment gets the same arguments: recipe id, meal plan id, day and status, and
            // "recipe" set to false.
            bundle.putBoolean("recipe", false);
            bundle.putInt("mealPlanID", mealPlanId);
            bundle.putString("mealPlanDay", mealPlanDay);
            bundle.putBoolean("mealPlanStatus", showMealPlan);

            // Old fragments are removed first, so a refreshRecipe reload does not stack
            // duplicates.
            removeFragments();
            addFragments(bundle);
            showRecipeContent();
            if (ResourceUtils.getBoolean(this, R.bool.show_market_page)) {
                showMarketBundle();
            }
        }
    }

    /**
     * Runs only for market recipes. It hides the step overview, puts the price on the cook button,
     * marks marketRecipe, hides the cookbook button and adds the market version of the might-like
     * section.
     */
    private void setupMarketPrice(Bundle bundle) {
        if (RecipeHelper.isMarketRecipe(recipe)) {
            findViewById(R.id.stepOverviewContainer).setVisibility(View.GONE);
            CharSequence priceString = StringUtils.formatPrice(recipe.getRecipePrice());
            cookButton.setText(priceString);
            marketRecipe = true;
            addToCookbookButton.setVisibility(View.INVISIBLE);
            addFragment(MarketMightLikeFragment.newInstance(bundle), R.id.mightLikeContainer);
        }
    }

    protected void openLoginForResult() {
        Intent startIntent = NavigationManager.createIntent(new WeakReference<Activity>(this), 1, recipeId);
        startActivityForResult(startIntent, requestCodeCooking);
    }

    /**
     * Does nothing when the recipe has no steps. It passes the current servingSize and the
     * ingredient count (0 when the list is null) to the cooking screen.
     */
    protected void startCookingSession() {
        if (recipe != null && recipe.getSteps() != null && recipe.getSteps().size() > 0) {
            getNavigatorProvider().getNavigator().navigate(new WeakReference<Context>(this), "PreviewActivity", "RecipeActivity",
                    recipeId, servingSize, recipe != null && recipe.getIngredients() != null ? recipe.getIngredients().size() : 0);
        }
    }

    /**
     * The comments fragment is also kept in a field. With the market page on, a market recipe gets
     * setupMarketPrice instead of the step overview and the normal might-like section; note and
     * nutrition sections depend on their resource flags.
     */
    protected void addFragments(Bundle bundle) {
        userCommentsFragment = UserCommentsFragment.newInstance(bundle);

        addFragment(OverviewFragment.newInstance(bundle), R.id.overviewContainer);
        addFragment(ServesFragment.newInstance(bundle), R.id.shoppingContainer);
        addFragment(IngredientFragment.newInstance(bundle), R.id.ingredientContainer);
        addFragment(userCommentsFragment, R.id.userCommentsContainer);
        addFragment(UserPhotosFragment.newInstance(bundle), R.id.userPhotosContainer);

        boolean marketRecipe = RecipeHelper.isMarketRecipe(recipe);
        boolean showMarketPrice = ResourceUtils.getBool(R.bool.show_market_page);
        if (marketRecipe && showMarketPrice) {
            setupMarketPrice(bundle);
        } else {
            addFragment(StepOverviewFragment.newInstance(bundle), R.id.stepOverviewContainer);
            addFragment(MightLikeFragment.newInstance(bundle), R.id.mightLikeContainer);
        }
        if (ResourceUtils.getBool(R.bool.show_recipe_note)) {
            addFragment(RecipeNoteFragment.newInstance(bundle), R.id.recipeNoteContainer);
        }
        if (ResourceUtils.getBool(R.bool.show_recipe_nutrition)) {
            addFragment(NutritionFragment.newInstance(bundle), R.id.recipeNutritionContainer);
        }
    }

    /**
     * Always starts with the breakfast meal type. The fragment stays in mealPlanAddFragment so
     * onBackPressed can close it instead of the screen.
     */
    protected void showMealPlanAdd(boolean fromAddCookbook) {
        int mealType = MealType.BREAKFAST.ordinal();
        mealPlanAddFragment = MealPlanAddFragment.newInstance(recipeId, mealType, mealPlanDayCount, fromAddCookbook);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.mealPlanAddContainer, mealPlanAddFragment)
                .commit();

        AnalyticsManager.getInstance().trackMealPlanAddShown(recipeId);
        AnalyticsManager.getInstance().trackAddToMealPlan(recipeId);
    }

    protected void hideMealPlanAdd() {
        getSupportFragmentManager()
                .beginTransaction()
                .remove(mealPlanAddFragment)
                .commit();
        // Reset so the next back press finishes the activity.
        mealPlanAddFragment = null;
    }

    /**
     * Each fragment is removed in its own transaction, then the list is emptied so addFragment
     * starts over.
     */
    protected void removeFragments() {
        if (fragments != null) {
            for (PreviewBaseFragment fragment : fragments) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .remove(fragment)
                        .commit();
            }
            fragments.clear();
        }
    }

    /**
     * replace leaves only the newest fragment in a container. commitAllowingStateLoss lets binding
     * go ahead even if the recipe arrives after the state was saved.
     */
    protected void addFragment(PreviewBaseFragment fragment, int fragmentHolderId) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(fragmentHolderId, fragment)
                .commitAllowingStateLoss();
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.add(fragment);
    }

    protected void showRecipeContent() {
        downloadRecipeProgressBar.setVisibility(View.GONE);
        previewScrollView.setVisibility(View.VISIBLE);
        // Scrolls back to the top, so a reloaded recipe is shown from the start.
        previewScrollView.scrollToPosition(0, 0);
        startDownloadServices();
    }

    /**
     * Both services get the recipe id and stepIndex (0 after a bind). The voice service always
     * starts; the video service starts only when the step has a video URL.
     */
    private void startDownloadServices() {
        Intent cookingVoiceIntent = new Intent(this, DownloadRecipeVoiceService.class);
        cookingVoiceIntent.putExtra("id", recipeId);
        cookingVoiceIntent.putExtra("index", stepIndex);
        cookingVoiceIntent.putExtra("data", RecipeHelper.getStepVoiceUrl(recipe, stepIndex));
        cookingVoiceIntent.putExtra("body", RecipeHelper.getStepVoiceText(recipe, stepIndex));
        startService(cookingVoiceIntent);

        String downloadUrl = RecipeHelper.getStepVideoUrl(recipe, stepIndex);
        if (!StringUtils.isEmpty(downloadUrl)) {
            Intent videoDownloadIntent = new Intent(this, DownloadRecipeVideoService.class);
            videoDownloadIntent.putExtra("data", downloadUrl);
            videoDownloadIntent.putExtra("id", recipe.getRecipeID());
            videoDownloadIntent.putExtra("index", stepIndex);
            startService(videoDownloadIntent);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(servingSizeReceiver, new IntentFilter("UPDATE_SERVING_SIZE_MESSAGE"));
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(servingSizeReceiver);
        super.onPause();
    }

    /**
     * releaseResources drops the references and unregisters from EventBus, the pending cookbook
     * and rating runnables are removed, requests are cancelled and the presenter is detached, so
     * no callbacks reach the destroyed screen.
     */
    @Override
    protected void onDestroy() {
        releaseResources();
        previewImage.removeCallbacks(cookbookToastTask);
        previewImage.removeCallbacks(ratingTask);
        RecipeApi.getInstance().cancelAll();
        if (previewPresenter != null) {
            previewPresenter.detach();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // A RefreshEvent of type 2 closes this screen.
        if (event.getType() == 2) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddMealPlanEvent(AddMealPlanEvent event) {
        // Status 0 shows a toast with the meal plan name; its action calls the stored React
        // callback, if any, and closes the screen. Any other status shows a failure toast.
        if (event.status == 0) {
            ToastUtils.showActionToast(this, findViewById(R.id.topBar), mealPlanName, getString(R.string.view_meal_plan), new ToastActionListener() {
                @Override
                public void onActionClick() {
                    Callback mealPlanJsCallback = CallbackManager2.getInstance().getCallback();
                    if (mealPlanJsCallback != null) {
                        mealPlanJsCallback.invoke();
                    }
                    PreviewActivity.this.finish();
                }
            });
        } else {
            Toast.makeText(this, "Add meal plan failed", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBackPressed() {
        AnalyticsManager.getInstance().trackPreviewClosed(recipeId);
        // An open meal plan panel is closed first; only a back press without it releases resources
        // and leaves.
        if (mealPlanAddFragment == null) {
            releaseResources();
            finish();
            super.onBackPressed();
        } else {
            hideMealPlanAdd();
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP means that if this activity is already in the task, the activities
     * above it are cleared instead of a second copy being stacked.
     */
    public static Intent createIntent(Context context, int entityId) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("id", entityId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("onActivityResult ---- >requestCode : " + requestCode + ", resultCode :" + resultCode);
        // A result with code 10111 and RESULT_OK shows the shopping list toast, using the "data"
        // extra as the name and "id" as the list id.
        if (requestCode == 10111 && resultCode == Activity.RESULT_OK) {
            showShoppingListDialog(data.getExtras().getString("data"), data.getExtras().getInt("id"));
        }
        // A cooking-flow result of 1 with the market page on starts the purchase check and reports
        // RESULT_OK. Any other result reloads the recipe, and a successful login from a dialog
        // with the market page on also starts the unlock helper first.
        if (requestCode == requestCodeCooking && resultCode == 1 && ResourceUtils.getBoolean(this, R.bool.show_market_page)) {
            openMealPlanFlow();
            setResult(Activity.RESULT_OK);
        } else {
            if (requestCode == requestCodeCooking + 1 && resultCode == Activity.RESULT_OK && ResourceUtils.getBoolean(this, R.bool.show_market_page)) {
                MarketUnlockHelper marketUnlockHelper = new MarketUnlockHelper();
                marketUnlockHelper.start(this);
            }
            previewPresenter.refreshRecipe(recipeId);
        }
    }

    /**
     * Id 0 means no cookbook was picked and is ignored. Both tasks wait 1000 ms. The first adds
     * this cover to the stored cookbook's picture list only while it has at most 2 entries and not
     * this URL (2 becomes 3, 3 stays 3), then shows the cookbook toast. The second may show the
     * rating prompt.
     */
    private void addRecipeToCookbook(final int cookbookId) {
        if (cookbookId == 0) {
            return;
        }
        if (recipe != null) {
            recipe.addToCookbook();
        }

        previewImage.postDelayed(cookbookToastTask = new Runnable() {
            @Override
            public void run() {
                CookBook cookbook = CookbookStorage.INSTANCE.getById(cookbookId);
                if (cookbook != null) {
                    if (cookbook.getRecipes_pic_url() == null) {
                        cookbook.setRecipes_pic_url(new ArrayList<String>());
                    }
                    if (cookbook.getRecipes_pic_url().size() <= 2) {
                        if (recipe != null) {
                            String coverPictureUrl = recipe.getCoverPictureUrl();
                            if (!cookbook.getRecipes_pic_url().contains(coverPictureUrl)) {
                                cookbook.getRecipes_pic_url().add(coverPictureUrl);
                            }
                        }
                    }

                    ToastUtils.showCookbookToast(cookbook, 1);
                }

            }
        }, 1000);
        previewImage.postDelayed(ratingTask = new Runnable() {
            @Override
            public void run() {
                if (likeManager == null) {
                    likeManager = new RatingManager();
                }
                if (likeManager.shouldShowRating(new WeakReference<Activity>(PreviewActivity.this), 2)) {
                    RatingManager.showRating(new WeakReference<Activity>(PreviewActivity.this));
                }
            }
        }, 1000);
    }

    /**
     * When the purchase check succeeds, it reloads the recipe, opens a new preview through the
     * route path with "data" and the no-instructions flag set, and closes this one. Because of
     * that flag, the new screen shows the market bundle dialog after it binds. Failure does
     * nothing.
     */
    private void openMealPlanFlow() {
        PurchaseManager.getInstance().checkPurchase(new PurchaseManager.MarketUnlockListener() {
            @Override
            public void onSuccess() {
                previewPresenter.refreshRecipe(recipeId);
                Bundle bundle = new Bundle();
                bundle.putInt("id", recipeId);
                bundle.putBoolean("data", true);
                bundle.putBoolean("INTENT_GET_RECIPE_WITH_NO_INSTRUCTIONS", true);
                ActivityRouter.getInstance().targetPath(ResourceUtils.getString(R.string.activity_preview)).withExtras(bundle).start(PreviewActivity.this);
                finish();

            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Runs only on a preview opened with the no-instructions flag. It shows the bundle dialog with
     * the recipe's name and cover, and confirming opens the current user's profile. Both flags are
     * then cleared so later rebinds from refreshRecipe do not show the dialog again.
     */
    private void showMarketBundle() {
        if (fetchWithoutInstructions && recipe != null) {
            MarketBundleDetail bundle = new MarketBundleDetail();
            bundle.title = recipe.getRecipeName();
            bundle.images = new ArrayList<>();
            bundle.images.add(recipe.getCoverPictureUrl());

            DialogUtils.showMarketBundleDialog(this, previewImage, bundle, new DialogUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    getNavigatorProvider().getNavigator().navigate(new WeakReference<Context>(PreviewActivity.this), "PreviewActivity", "ProfileActivity", UserSession.getUserId());
                }
            });
            bundleFlag = false;
            fetchWithoutInstructions = false;
        }
    }

    /**
     * Called from both onBackPressed and onDestroy; the null and registration checks make the
     * second call harmless. Setting recipe to null is why the share and cookbook callbacks check
     * it again.
     */
    public void releaseResources() {
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                fragments.clear();
            }
            fragments.clear();
            fragments = null;
        }
        userCommentsFragment = null;
        mealPlanAddFragment = null;
        likeManager = null;
        recipe = null;

        if (EventBus.getDefault().isRegistered(this)) {
            Logger.debug("EventBus -> PreviewActivity :  unregister");
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key as the intent extra; onCreate reads it back from the saved
        // state.
        outState.putString("INTENT_SERVING_SIZE", servingSize);
    }

    public boolean isMealPlanShown() {
        return showMealPlan;
    }

    @Override
    public void onFavoriteSuccess(int recipeId, boolean isUnFaved) {
        notifyRecipeChanged();
    }

    @Override
    public void onFavoriteError(int recipeId, boolean isUnFaved, Throwable e) {

    }

    @Override
    public void onRecipeLoaded(Recipe recipe) {
        long previousTime = System.currentTimeMillis();
        Logger.debug("PreviewActivity RecipeStorage.RecipeDetails recipe load time :" + (previousTime - loadStartTime));

        // The chosen serving size is applied to every loaded copy, so a change survives
        // refreshRecipe reloads until bindRecipeData applies the intent value.
        if (!StringUtils.isEmpty(servingSize)) {
            recipe.setCustomServingSize(servingSize);
        }
        showRecipe(recipe);
        long time = System.currentTimeMillis();
        Logger.debug("PreviewActivity RecipeStorage.RecipeDetails loadRecipe operation time :" + (time - previousTime));

    }

    @Override
    public void onTokenInvalid() {
        // Only shows a toast; the screen stays as it is.
        ToastUtils.showToast(R.string.token_401_failure);
    }

    /**
     * The toast's action opens ShoppingListRootActivity with the list's id and name.
     */
    private void showShoppingListDialog(final String name, final int id) {
        ToastUtils.showActionToast(this, findViewById(R.id.topBar), name, getString(R.string.view_shopping_list), new ToastActionListener() {
            @Override
            public void onActionClick() {
                Logger.debug("ShoppingList Name :" + name + ",  ShoppingList Id :" + id);
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putString("name", name);
                ActivityRouter.getInstance().withExtras(bundle).target(ShoppingListRootActivity.class).start(PreviewActivity.this);
            }
        });
    }

}
