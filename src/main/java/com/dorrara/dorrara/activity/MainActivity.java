/*
 * Runs the home screen: a swipe-to-refresh list of recipes, articles, wikis and collections paged
 * from HomeService, an optional right-to-left pager of chronicle pages as its first row, and an
 * optional tag filter that switches the list to search results. The inner HomeAdapter owns the
 * item lists, page counters and request callbacks. The activity holds the chronicle pager, its
 * adapter and the handler that advances it every seven seconds. onCreate wires the filter,
 * permission request, list, stored receipt retries and one-time prompts in that order. The shared
 * filterActive flag decides which list, page counter and request every adapter method uses.
 */
package com.dorrara.dorrara.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrara.basiclibrary.bean.homedata.HomeData;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.prefs.SharedPrefsHelper;
import com.dorrara.basiclibrary.router.PageRouter;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.activity.base.BaseActivity;
import com.dorrara.dorrara.chronicle.ChronicleFragment;
import com.dorrara.dorrara.chronicle.ChronicleStorage;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.manager.FeedbackManager;
import com.dorrara.dorrara.common.manager.PreferenceManager;
import com.dorrara.dorrara.common.manager.RatingManager;
import com.dorrara.dorrara.common.manager.task.UpdatePreferenceService;
import com.dorrara.dorrara.core.ApiEndpoints;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.core.callback.ApiCallback;
import com.dorrara.dorrara.data.chronicles.ChronicleTip;
import com.dorrara.dorrara.data.homedata.SearchResponse;
import com.dorrara.dorrara.databinding.ArticleItemBinding;
import com.dorrara.dorrara.databinding.RecipeItemBinding;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.search.FilterPopup;
import com.dorrara.dorrara.service.HomeService;
import com.dorrara.dorrara.service.PurchaseService;
import com.dorrara.dorrara.service.ShareService;
import com.dorrara.dorrara.utils.PermissionDialog;
import com.dorrara.dorrara.utils.ReceiptStore;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.dialog.DialogUtils;
import com.dorrara.dorrara.view.dialog.LoadingDialog;
import com.dorrara.dorrara.view.dialog.SurveyDialog;
import com.dorrara.dorrara.view.parallaxrecycleview.ParallaxImageView;
import com.dorrara.dorrara.view.parallaxrecycleview.ParallaxItem;
import com.dorrara.dorrara.view.parallaxrecycleview.ParallaxRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Scroll, refresh, filter, home and back events all end in HomeAdapter.resetAndLoad or
 * loadNextPage; lifecycle callbacks start and stop chronicle auto-scroll.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.srl_main_fresh)
    SwipeRefreshLayout srlFresh;
    @BindView(R.id.recyclerView)
    ParallaxRecyclerView recyclerView;
    @BindView(R.id.viewstub_first_shopping_list)
    ViewStub stubTutorial;

    /**
     * Root of the shopping-list tutorial, taken from the inflated stub or, when inflation throws,
     * looked up by id; null until showShoppingListTutorial shows it.
     */
    FrameLayout tutorialView;
    /**
     * Assigned only when HomeAdapter creates the chronicle header row, so it stays null on tablets
     * or when chronicles are off; every use checks for null first.
     */
    private ViewPager chroniclePager;
    private LinearLayoutManager mLinearLayoutManager;
    private HomeAdapter homeAdapter;
    private ChroniclePagerAdapter chronicleAdapter;
    private TextView noResultTip;
    private final String mTag = "MainActivity";
    private SurveyDialog surveyDialog;
    private LoadingDialog loadingDialog;
    /**
     * Created by the first showLoadingDialog call to hide the loading dialog after MSG_DELAY, and
     * cleared only in onDestroy.
     */
    private Handler chronicleHandler;
    /**
     * Created lazily by scheduleAutoScroll; its message queues the next one itself, so only
     * cancelAutoScroll breaks the cycle.
     */
    private Handler autoScrollHandler;

    /**
     * Latch for the survey check: once true, later scrolls skip the preference reads.
     */
    private boolean surveyChecked;
    /**
     * First visible row position seen on the previous scroll, used to notice a return to the
     * chronicle header at position 0.
     */
    private int lastChronicleIndex;
    /**
     * Copy of the applied filter tags, passed back to FilterPopup so it opens with them
     * preselected; stays null when the filter button is hidden.
     */
    private ArrayList<String> filterTags;
    /**
     * The selection list object of the last applied filter, the same object the adapter keeps,
     * reused by refreshHome to rerun the search.
     */
    private ArrayList<String> lastFilterResults;

    /**
     * 2000 ms before ChronicleHandler hides the loading dialog.
     */
    private static final int MSG_DELAY = 2 * 1000;
    /**
     * 7000 ms between chronicle auto-scroll steps.
     */
    private static final int AUTO_SCROLL_DELAY = 7 * 1000;
    private static final int AUTO_SCROLL_MSG = 1;

    /**
     * True while the filter popup is open, so further taps on the filter button do nothing until
     * the popup reports back.
     */
    private boolean filterSearching = false;
    /**
     * When true, the adapter shows and pages search results instead of home items, and Back or the
     * home button first leaves the filter.
     */
    private boolean filterActive = false;
    /**
     * Read from the boolean "data" extra; if still true when the window attaches, the launch time
     * is reported.
     */
    private boolean openedFromIntent = false;
    /**
     * Set before a refresh or by a new intent, and consumed and cleared by resetAndLoad.
     */
    private boolean refreshPending = false;
    private boolean firstSeeShoppingList = false;

    private StaggeredGridLayoutManager staggeredLayoutManager;
    /**
     * Keeps the purchase-success dialog to at most one showing per activity, however many stored
     * receipts verify.
     */
    Boolean purchaseReported = false;

    @Override
    protected void initView() {
        // ButterKnife.bind must come after setContentView so the bound fields find their views; a
        // null window background leaves all drawing to the layout.
        setContentView(R.layout.activity_main);
        screenName = mTag;
        getWindow().setBackgroundDrawable(null);
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initToolbar();

        if (getIntent() != null) {
            openedFromIntent = getIntent().getBooleanExtra("data", false);
        }

        noResultTip = findViewById(R.id.noResultTip);
        // Posting defers the chronicle load to a later message-queue turn, after setupRecyclerView
        // below has run.
        noResultTip.post(new Runnable() {
            @Override
            public void run() {
                requestMoreChronicles();
            }
        });
        setupFilter();
        requestStoragePermission();
        // Must follow the noResultTip lookup, because the HomeAdapter constructor calls
        // resetAndLoad, which hides noResultTip.
        setupRecyclerView();

        // Stored receipts are retried only in builds that show the market page.
        if (ResourceUtils.getBoolean(R.bool.show_market_page)) {
            verifyFailedReceipts();
        }
        showPostLaunchPrompts();
        showShoppingListTutorial();

        checkPreviewIntent();
    }

    /**
     * Opens PreviewActivity with the RECIPE_ID extra when the extras carry ACTIVITY_ACTION equal
     * to 10000; no extras or another value does nothing.
     */
    private void checkPreviewIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getInt("ACTIVITY_ACTION") == 10000) {
            getAppComponent().getNavigator().open(new WeakReference<Context>(this), "MainActivity", "PreviewActivity", bundle.getInt("RECIPE_ID"));
        }
    }

    @Override
    public void onResume() {
        // The link is consumed, so a later resume without a new notification finds none and skips
        // the deep-link handler.
        String link = SplashActivity.consumeNotificationData();
        if (link != null && !link.isEmpty()) {
            getAppComponent().getDeepLinkHandler().handle(this, link);
        }
        // Restarts the auto-scroll paused in onPause; it returns early while the chronicle header
        // does not exist yet.
        scheduleAutoScroll();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the tutorial on stop, so it is not showing when the user comes back.
        hideTutorials();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelAutoScroll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelAutoScroll();

        // Dismissing dialogs that are still showing before the window goes away avoids
        // leaked-window errors.
        if (surveyDialog != null && surveyDialog.isShowing()) {
            surveyDialog.dismiss();
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The pending message was removed just above; a later scheduleAutoScroll would build a new
        // handler.
        autoScrollHandler = null;
        if (chronicleHandler != null) {
            chronicleHandler.removeMessages(0);
            chronicleHandler = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Resends each stored failed receipt for a logged-in user: the receipt JSON of every non-empty
     * id is posted to the purchase URL, and a 201 reply with a body removes that receipt locally.
     * Receipts that fail again stay stored for the next call. Only the first successful removal
     * shows the success dialog, and exceptions in the reply handler are printed and ignored.
     */
    protected void verifyFailedReceipts() {
        if (UserSession.isLoggedIn()) {
            Log.d("MainActivity", "Start check failed receipt");
            for (final String id : ReceiptStore.getInstance().getFailedReceiptIds()) {
                if (!StringUtils.isEmpty(id)) {
                    Log.d("MainActivity", "failed receipt : " + id);
                    String json = ReceiptStore.getInstance().getReceipt(id);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                    PurchaseService.getInstance().verifyPurchase(ApiEndpoints.getPurchaseUrl(true), body, new ApiCallback<ResponseBody>() {
                        @Override
                        public void onResult(ResponseBody requestResult, Response<ResponseBody> response) {
                            super.onResult(requestResult, response);
                            try {
                                if (response.body() != null && response.code() == 201) {
                                    Logger.log("------ verify purchase consume result :" + response.code());
                                    if (ReceiptStore.getInstance().removeReceipt(id)) {
                                        Log.d("MainActivity", "Local remove receipt from sp successful");
                                        if (!purchaseReported) {
                                            DialogUtils.showPurchaseSuccess(MainActivity.this);
                                            purchaseReported = true;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
        }
    }

    /**
     * Asks ChronicleStorage for more pages when chronicles are shown. Auto-scroll is paused during
     * the load and resumed in onReceived only if a loaded page still lies beyond the current one.
     * Errors while updating the pager show a crash toast and send a warning report instead of
     * propagating.
     */
    private void requestMoreChronicles() {

        if (shouldShowChronicle()) {
            cancelAutoScroll();
            ChronicleStorage.INSTANCE.loadMore(new ChronicleStorage.ChronicleCallback() {
                @Override
                public void onReceived() {
                    if (chronicleAdapter != null && chroniclePager != null) {
                        try {
                            chronicleAdapter.notifyDataSetChanged();
                            chroniclePager.invalidate();
                            Log.d(mTag, "requestMoreChronicles onReceived : getLoadedCount " + ChronicleStorage.INSTANCE.getLoadedCount()
                                    + " rightToLeftPosition = "
                                    + chronicleAdapter.getRightToLeftPosition(chroniclePager.getCurrentItem()));
                            // Example: 5 loaded pages and current right-to-left position 3 gives 4
                            // > 3, so auto-scroll resumes; at position 4 it stays paused.
                            if (ChronicleStorage.INSTANCE.getLoadedCount() - 1 > chronicleAdapter.getRightToLeftPosition(chroniclePager.getCurrentItem())) {
                                scheduleAutoScroll();
                            }
                        } catch (Exception err) {
                            ToastUtils.show(R.string.crash_message);
                            String message = "[uid:" + UserSession.getUserId() + "][chronicle_load_failed][MainActivity][requestMoreChronicles()]";
                            ShareService.getInstance().report(message, "WARING");
                        }
                    }
                }
            });
        }
    }

    /**
     * Chronicles show only when the resource flag allows them and the device is not a tablet; the
     * same test decides whether position 0 of the home list is the chronicle header.
     */
    protected boolean shouldShowChronicle() {
        return ResourceUtils.getBoolean(R.bool.show_chronicle) && !ResourceUtils.isTablet();
    }

    /**
     * Hides the filter button in builds with the shopping list. Otherwise a tap opens FilterPopup
     * from the saved "filter" preference string, which must be non-empty, and the popup callback
     * either applies the chosen tags as a search or, for an empty selection, clears the filter.
     */
    private void setupFilter() {
        final View filterView = findViewById(R.id.filter);
        if (ResourceUtils.readBoolean(DorraRaApplication.getInstance(), R.bool.show_shopping_list)) {
            filterView.setVisibility(View.GONE);
        } else {
            filterTags = new ArrayList<>();
            // Starts this screen with no selection in FilterPopup.
            FilterPopup.clearSelection();
            filterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!filterSearching) {
                        String filter = PreferenceManager.getDefaultPreferences(DorraRaApplication.getInstance()).getString("filter", "");
                        if (!StringUtils.isEmpty(filter)) {
                            FilterPopup filterPopup;
                            WeakReference<Activity> activityRef = new WeakReference<Activity>(MainActivity.this);
                            // Tags from an earlier filter are preselected; with none, the popup
                            // opens empty.
                            if (filterTags.size() > 0) {
                                filterPopup = new FilterPopup(activityRef, filter, filterTags);
                            } else {
                                filterPopup = new FilterPopup(activityRef, filter);
                            }
                            // Locks out further popups until the callback below reports either
                            // outcome.
                            filterSearching = true;
                            filterPopup.show(filterView, new FilterPopup.SearchFilterCallback() {
                                @Override
                                public void onFilterSelected(ArrayList<String> selectionList, boolean selected) {
                                    if (selected) {
                                        filterSearching = false;

                                        // The spinner runs until the search reply reaches
                                        // onDataLoaded.
                                        srlFresh.setRefreshing(true);
                                        if (selectionList != null && homeAdapter != null) {
                                            if (selectionList.size() > 0) {
                                                if (filterTags != null) {
                                                    filterTags.clear();
                                                    // filterTags gets a copy of the selection, while
                                                    // lastFilterResults and the adapter keep the
                                                    // selection list object itself.
                                                    lastFilterResults = selectionList;
                                                    filterTags.addAll(selectionList);
                                                    filterActive = true;
                                                    // Replaces the keywords and restarts paging from
                                                    // page 1; filterActive is already set, so the reload
                                                    // searches.
                                                    homeAdapter.setFilterKeywords(selectionList);
                                                }
                                            } else if (selectionList.size() == 0) {
                                                srlFresh.setRefreshing(false);
                                                clearFilter();
                                            }
                                        }
                                    } else {
                                        // A cancelled popup only releases the lock and leaves the
                                        // current filter untouched.
                                        filterSearching = false;
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Tablets get a two-column staggered grid and phones a vertical list; the scroll listener
     * pages in more data near the end of either. Creating HomeAdapter already starts the first
     * page load, which is why the refresh spinner is turned on right after.
     */
    private void setupRecyclerView() {
        homeAdapter = new HomeAdapter();
        srlFresh.setRefreshing(true);
        if (ResourceUtils.isTablet()) {
            staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(staggeredLayoutManager);
        } else {
            mLinearLayoutManager = new LinearLayoutManager(this);
            mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLinearLayoutManager);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Load the next page once the end of the list is reached
                if (!ResourceUtils.isTablet()) {
                    if (mLinearLayoutManager == null || homeAdapter == null) return;
                    int visibleItemCount = mLinearLayoutManager.getChildCount();
                    int totalItemCount = mLinearLayoutManager.getItemCount();
                    int lastVisible = mLinearLayoutManager.findFirstVisibleItemPosition();

                    // The end counts as reached when visible rows plus the first visible position
                    // cover the total and the list has at least 10 rows. Example: 5 visible, first
                    // at 27, total 32 gives 32 >= 32, so the next page loads. loadNextPage ignores
                    // the call while a request is pending, and the analytics event is sent only
                    // when none is.
                    if (visibleItemCount + lastVisible >= totalItemCount
                            && totalItemCount >= 10) {
                        if (!homeAdapter.isLoading) {
                            AnalyticsManager.getInstance().trackLoadMore(totalItemCount);
                        }
                        homeAdapter.loadNextPage();
                    }

                    // When the first visible row moves back to position 0, the current chronicle
                    // page's fragment is resumed; instantiateItem returns the pager's existing
                    // fragment for that position when it has one.
                    if (visibleItemCount > 1) {
                        if (lastChronicleIndex != lastVisible && lastVisible == 0) {
                            if (chroniclePager == null || chronicleAdapter == null) return;
                            ((ChronicleFragment) chronicleAdapter.instantiateItem(chroniclePager, chroniclePager.getCurrentItem())).onResume();
                        }
                        lastChronicleIndex = lastVisible;
                    }
                    // Any vertical scroll hides the shopping-list tutorial.
                    if (dy != 0) {
                        hideTutorials();
                    }
                } else {
                    if (staggeredLayoutManager == null || homeAdapter == null) return;
                    int totalItemCount = staggeredLayoutManager.getItemCount();
                    // The highest last-visible position across the spans marks how far the grid is
                    // shown; the next page loads only when it equals the final row and the grid
                    // holds at least 30 rows.
                    int lastVisible = ResourceUtils.maxOf(staggeredLayoutManager.findLastVisibleItemPositions(new int[staggeredLayoutManager.getSpanCount()]));
                    if (lastVisible == totalItemCount - 1
                            && totalItemCount >= 30) {
                        if (!homeAdapter.isLoading) {
                            AnalyticsManager.getInstance().trackLoadMore(totalItemCount);
                        }
                        homeAdapter.loadNextPage();
                    }
                }
                // Only downward scrolls can trigger the survey.
                if (dy > 0) {
                    checkSurveyOnScroll();
                }
            }
        });
        recyclerView.setAdapter(homeAdapter);
        srlFresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshHome();
            }
        });
        // In onCreate the header row has not been created yet, so chroniclePager is still null and
        // this returns early; onResume schedules again later.
        scheduleAutoScroll();
    }

    /**
     * Shows the survey once per activity when the API flag in "survey_name_sp" is set and
     * "survey_seen" is still false. A build flag that turns surveys off latches surveyChecked at
     * once. When the API flag is unset, the check repeats on every downward scroll.
     */
    private void checkSurveyOnScroll() {
        Log.d(mTag, "checkSurveyOnScroll");
        if (surveyChecked) {
            return;
        }
        if (!getResources().getBoolean(R.bool.show_survey)) {
            surveyChecked = true;
            return;
        }
        SharedPreferences prefs = PreferenceManager.getPreferences(getApplicationContext(), "survey_name_sp");
        boolean showSurvey = prefs.getBoolean("show_survey_from_api", false);
        // isSeen is true while "survey_seen" is still false.
        boolean isSeen = !prefs.getBoolean("survey_seen", false);
        if (showSurvey && isSeen) {
            surveyChecked = true;
            showSurveyDialog();
        }
    }

    private void showSurveyDialog() {
        // The dialog and its listener are built once and reused on later calls.
        if (surveyDialog == null) {
            surveyDialog = new SurveyDialog(this);
            surveyDialog.setListener(new SurveyDialog.OnSurveyCommitListener() {
                @Override
                public void onSurveyCommit(int option) {
                    // call loading dialog
                    surveyDialog.dismiss();
                    // Committing stores the option, then shows the loading dialog that
                    // ChronicleHandler hides after two seconds.
                    saveSurveyOption(option);
                    showLoadingDialog();
                }
            });
        }
        surveyDialog.show();
    }

    /**
     * Marks the survey seen and stores the chosen option under "cooking_goal" before starting
     * UpdatePreferenceService; apply writes to memory at once and to disk in the background.
     */
    private void saveSurveyOption(int option) {
        SharedPreferences.Editor editor = PreferenceManager.getPreferences(getApplicationContext(), "survey_name_sp").edit();
        editor.putBoolean("survey_seen", true);
        editor.putInt("cooking_goal", option);

        editor.apply();
        startService(new Intent(this, UpdatePreferenceService.class));
        AnalyticsManager.getInstance().trackSurveyOption(option);

        Log.d(mTag, "pushOption option = " + option);
    }

    /**
     * Only the first call per activity schedules the timed hide, since chronicleHandler is cleared
     * only in onDestroy; later loading dialogs stay until the user cancels them.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(true);
        }
        loadingDialog.show();
        if (chronicleHandler == null) {
            chronicleHandler = new ChronicleHandler(this);
            chronicleHandler.sendEmptyMessageDelayed(0, MSG_DELAY);
        }
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Queues one auto-scroll message seven seconds out, and only once the pager has at least one
     * page and a current item in range. Cancelling first keeps at most one message pending, so
     * repeated calls restart the delay rather than speed up scrolling.
     */
    private void scheduleAutoScroll() {
        if (chroniclePager == null || chronicleAdapter == null || chronicleAdapter.getCount() < 1 || chroniclePager.getCurrentItem() >= chronicleAdapter.getCount()) {
            return;
        }
        if (autoScrollHandler == null) {
            autoScrollHandler = new AutoScrollHandler(this);
        }
        cancelAutoScroll();
        autoScrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL_MSG, AUTO_SCROLL_DELAY);
    }

    /**
     * Errors from the handler are swallowed, so the lifecycle callbacks that call this never fail
     * here.
     */
    private void cancelAutoScroll() {
        try {
            if (autoScrollHandler != null && autoScrollHandler.hasMessages(AUTO_SCROLL_MSG)) {
                autoScrollHandler.removeMessages(AUTO_SCROLL_MSG);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Pages run right to left with right-to-left position 0 at the last index, so moving focus
     * left advances one position. Example: 5 pages, current index 4, moves to index 3.
     */
    private void scrollToNextChronicle() {
        if (chroniclePager == null || chronicleAdapter == null || chronicleAdapter.getCount() < 1) {
            return;
        }
        chroniclePager.arrowScroll(View.FOCUS_LEFT);
    }

    /**
     * Write access alone decides whether to ask; a result other than 0 (PERMISSION_GRANTED) means
     * it is missing, and then read and write are requested together under request code 1, matched
     * in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        ArrayList<String> permissions = new ArrayList<>();
        // 写入权限
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            if (!permissions.isEmpty()) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array comes from an interrupted request, so nothing is shown.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            // A denial with no rationale to show means the system will not ask again, so
            // PermissionDialog appears over the main content; its request code 3 brings the
            // settings return to onActivityResult.
            case 1:
                // 显示权限说明设置对话框
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED // 断定用户回复了不在询问
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    PermissionDialog.getInstance().show(MainActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            R.layout.element_permission_tip,
                            ResourceUtils.getString(R.string.permission_storage_title),
                            ResourceUtils.getString(R.string.permission_storage_content),
                            findViewById(R.id.mainContentView),
                            3);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                // Request code 3 is the settings round trip opened by PermissionDialog, handed
                // back to it here.
                PermissionDialog.getInstance().onSettingsReturned(MainActivity.this);
                break;
        }
    }

    /**
     * After a 500 ms delay posted on the list, asks RatingManager whether to show the rating
     * prompt for a visit count of 4; when it declines, FeedbackManager is asked instead, so
     * exactly one of the two gets a chance per call.
     */
    private void showPostLaunchPrompts() {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int visitCount = 4;
                RatingManager ratingManager = new RatingManager();
                if (ratingManager.shouldShowRating(new WeakReference<Activity>(MainActivity.this), visitCount)) {
                    RatingManager.showRating(new WeakReference<Activity>(MainActivity.this));
                } else {
                    FeedbackManager feedbackManager = new FeedbackManager();
                    feedbackManager.showFeedback(new WeakReference<Activity>(MainActivity.this));
                }
            }
        }, 500);
    }

    /**
     * Shows the shopping-list tip only the first time, on phones, in builds with the shopping
     * list; the flag is written false before inflating, so the tip does not return even if
     * inflation throws.
     */
    private void showShoppingListTutorial() {
        firstSeeShoppingList = SharedPrefsHelper.getPreferences(MainActivity.this).getBoolean("first_see_home_shopping_list", true);
        if (firstSeeShoppingList && !ResourceUtils.isTablet() && ResourceUtils.getBoolean(R.bool.show_shopping_list)) {
            SharedPrefsHelper.getPreferences(MainActivity.this).edit().putBoolean("first_see_home_shopping_list", false).apply();
            TextView tip = null;
            try {
                // ViewStub.inflate throws if the stub was already inflated; the catch then finds
                // the inflated view by its id and sets the tip text there.
                tutorialView = (FrameLayout) stubTutorial.inflate();
                tip = tutorialView.findViewById(R.id.tv_tutorial_tip);
                tip.setText(R.string.new_shopping_list);
            } catch (Exception e) {
                if (tutorialView == null) {
                    tutorialView = findViewById(R.id.view_popup_tutorial);
                }
                if (tip == null) {
                    ((TextView) tutorialView.findViewById(R.id.tv_tutorial_tip)).setText(R.string.new_shopping_list);
                }
                stubTutorial.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides both the inflated tutorial and the stub, whichever is showing.
     */
    private void hideTutorials() {
        if (tutorialView != null && tutorialView.getVisibility() == View.VISIBLE) {
            tutorialView.setVisibility(View.GONE);
        }

        if (stubTutorial != null && stubTutorial.getVisibility() == View.VISIBLE) {
            stubTutorial.setVisibility(View.GONE);
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP removes activities above an existing MainActivity and hands the
     * intent to its onNewIntent instead of creating a new instance.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        refreshPending = true;
        // A reused instance is not a fresh launch, so the launch time is not reported again.
        openedFromIntent = false;
        super.onNewIntent(intent);
    }

    @Override
    public void onAttachedToWindow() {
        // Reports launch time only when the starting intent asked for it and no new intent arrived
        // since.
        if (openedFromIntent) {
            DorraRaApplication.getInstance().reportLaunchTime("HomePage");
        }
        super.onAttachedToWindow();
    }

    /**
     * With a filter active, reruns the search with the last applied tags from page 1; otherwise
     * reloads home items from page 1.
     */
    private void refreshHome() {
        if (filterActive) {
            if (lastFilterResults != null && lastFilterResults.size() > 0 && homeAdapter != null) {
                homeAdapter.setFilterKeywords(lastFilterResults);
            }
        } else {
            refreshPending = true;
            if (homeAdapter != null) {
                homeAdapter.refresh();
            }
        }
    }

    /**
     * Back first closes an active filter, then a visible chronicle tip. Back with nothing left to
     * close starts the home screen instead of finishing this activity. Other keys go on as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (filterActive && homeAdapter != null) {
                // Leaving the filter reloads home items from page 1 and restores the toolbar
                // before any other Back handling.
                filterActive = false;
                FilterPopup.clearSelection();
                // reset
                homeAdapter.resetAndLoad();
                updateToolbar();
                return false;
            }
            if (ChronicleTip.isTipVisible()) {
                ChronicleTip.hideLastVisibleTip();
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onHomeClick(View v) {
        // The home button also drops any active filter.
        super.onHomeClick(v);
        clearFilter();
    }

    /**
     * Does nothing without an active filter; otherwise refreshHome, now seeing filterActive false,
     * reloads the home list.
     */
    private void clearFilter() {
        if (filterActive) {
            filterActive = false;
            FilterPopup.clearSelection();
            refreshHome();
        }
    }

    /**
     * Page count comes from ChronicleStorage; each page is a ChronicleFragment given its index and
     * the one shared interaction listener.
     */
    private static class ChroniclePagerAdapter extends FragmentStatePagerAdapter {

        private ChronicleFragment.ChronicleListener pageCallback;

        public ChroniclePagerAdapter(FragmentManager fm, ChronicleFragment.ChronicleListener callback) {
            super(fm);
            pageCallback = callback;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putInt("chroniclesIndex", position);
            ChronicleFragment fragment = ChronicleFragment.newInstance(args);
            fragment.setListener(pageCallback);
            return fragment;
        }

        @Override
        public int getCount() {
            return ChronicleStorage.INSTANCE.getCount();
        }

        /**
         * Maps a pager index to its distance from the last index. Example: with 5 pages, index 4
         * gives 0 and index 1 gives 3.
         */
        public int getRightToLeftPosition(int position) {
            return getCount() - 1 - position;
        }

        /**
         * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so pages added
         * by a load appear at their indices.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    /**
     * Holds the activity weakly, so a pending message does not keep a destroyed activity alive;
     * its only job is hiding the loading dialog.
     */
    private static class ChronicleHandler extends Handler {

        private WeakReference<MainActivity> activityRef;

        public ChronicleHandler(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d("mainactivity", "ChronicleHandler handleMessage");
            if (activityRef.get() != null) {
                activityRef.get().hideLoadingDialog();
            }
        }
    }

    /**
     * Each message scrolls one page while the activity is still reachable, then queues the next
     * one seven seconds later, so scrolling repeats until cancelAutoScroll removes the pending
     * message.
     */
    private static class AutoScrollHandler extends Handler {

        private WeakReference<MainActivity> activityRef;

        public AutoScrollHandler(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                activityRef.get().scrollToNextChronicle();
            }
            sendEmptyMessageDelayed(1, AUTO_SCROLL_DELAY);
        }
    }

    /**
     * Keeps the data binding so bindRecipeItem can fill the recycled row.
     */
    private class RecipeViewHolder extends CoverViewHolder {

        private final RecipeItemBinding binding;

        public RecipeViewHolder(RecipeItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Every row holder, header and footer included, is a ParallaxItem whose parallax image is the
     * view with id iv_recipes_item_cover.
     */
    private class CoverViewHolder extends ParallaxItem {

        @Override
        public int getCoverViewId() {
            return R.id.iv_recipes_item_cover;
        }

        public CoverViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Keeps two sets of state: home items with homePage and search items with searchPage, picked
     * by filterActive. Rows are the optional chronicle header, then the items, then a footer row.
     * Each reset builds new callbacks, and a callback drops its reply unless it is still the
     * current one, so a reply to a superseded request cannot append to the fresh lists.
     */
    private class HomeAdapter extends RecyclerView.Adapter {

        private final static int VIEW_TYPE_CHRONICLE = 0;
        private final static int VIEW_TYPE_RECIPE = 1;
        private final static int VIEW_TYPE_FOOTER = 2;
        private final static int VIEW_TYPE_ARTICLE = 3;
        private final static int VIEW_TYPE_WIKI = 4;
        private final static int VIEW_TYPE_COLLECTION = 5;

        protected ArrayList<HomeData> homeItems = new ArrayList<>();
        protected ArrayList<HomeData> searchItems = new ArrayList<>();
        protected ArrayList<String> filterKeywords = new ArrayList<>();
        private ApiCallback homeCallback;
        private ApiCallback searchCallback;
        /**
         * True from sending a request until onDataLoaded; loadNextPage sends nothing while it is
         * set.
         */
        public boolean isLoading;
        /**
         * Next page to request; pages start at 1 and the counter moves on as soon as a request is
         * sent.
         */
        private int homePage;
        private int searchPage;
        /**
         * Items per request, 30; search mode also uses it to decide whether a footer row follows
         * the results.
         */
        private int pageSize;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolderForType((CoverViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createViewHolderForType(parent, viewType);
        }

        public HomeAdapter() {
            // Loading starts at construction, so noResultTip must already be found when the
            // adapter is created.
            resetAndLoad();
        }

        /**
         * Keeps the given list object itself and restarts from page 1; filterActive must already
         * be true for the reload to search.
         */
        public void setFilterKeywords(ArrayList<String> filterKeywords) {
            this.filterKeywords = filterKeywords;
            resetAndLoad();
        }

        /**
         * Clears both lists and page counters, replaces both callbacks, notifies the now empty
         * list and requests page 1 for the current mode.
         */
        public void resetAndLoad() {
            hideErrorView();
            noResultTip.setVisibility(View.GONE);
            searchItems.clear();
            homeItems.clear();
            searchPage = 1;
            homePage = 1;
            homeCallback = new ApiCallback<ListResponse<HomeData>>() {
                @Override
                public void onResult(ListResponse<HomeData> requestResult, Response<ListResponse<HomeData>> response) {
                    super.onResult(requestResult, response);
                    // Replies to a callback replaced by a later reset are dropped.
                    if (this != homeCallback) return;
                    hideLoadingView();
                    // Only a successful reply with a body appends items. The loading state ends
                    // either way.
                    if (response != null && response.body() != null && response.isSuccessful()) {
                        appendItems(response.body().results);
                    }
                    onDataLoaded();
                }
            };
            searchCallback = new ApiCallback<SearchResponse>() {
                @Override
                public void onResult(SearchResponse requestResult, Response<SearchResponse> response) {
                    super.onResult(requestResult, response);
                    super.handleError(response);
                    if (this != searchCallback) return;
                    hideLoadingView();
                    if (response != null && response.isSuccessful()) {
                        if (response.body() != null) {
                            // searchPage is incremented right after a request is sent, so a value
                            // of 2 here means the first search page came back; zero hits on it
                            // show the no-results tip.
                            if (searchPage == 2 && response.body().getResponse().getNumFound() == 0) {
                                noResultTip.setText(ResourceUtils.getString(R.string.no_search_results));
                                noResultTip.setVisibility(View.VISIBLE);
                            }
                            if (response.isSuccessful()) {
                                appendItems(response.body().getResponse().getDoc());
                            }
                        }
                    } else {

                        // A 404 search reply also counts as no results.
                        if (response != null && response.code() == 404) {
                            noResultTip.setText(ResourceUtils.getString(R.string.no_search_results));
                            noResultTip.setVisibility(View.VISIBLE);
                        }
                    }
                    onDataLoaded();
                }
            };
            // refreshPending is consumed and cleared here; homePage is 1 at this point either way.
            homePage = refreshPending ? homePage : 1;
            refreshPending = false;
            pageSize = 30;
            this.isLoading = false;
            // Notifying before the request empties the rows at once and stops the spinner; the
            // reply calls onDataLoaded again.
            onDataLoaded();
            loadNextPage();
        }

        public void refresh() {
            resetAndLoad();
        }

        /**
         * Clearing the recycled view pool discards cached holders so every row is rebuilt after
         * the full notify; isLoading is released so the next scroll can load again.
         */
        public void onDataLoaded() {
            if (recyclerView != null) {
                recyclerView.getRecycledViewPool().clear();
            }
            notifyDataSetChanged();
            isLoading = false;
            if (srlFresh != null) {
                srlFresh.setRefreshing(false);
            }
            hideLoadingView();
        }

        /**
         * Sends one request at a time; the counter advances when the request is sent, not when it
         * succeeds, so a failed page is not asked for again by the next call.
         */
        public void loadNextPage() {
            if (!this.isLoading) {
                this.isLoading = true;
                if (filterActive) {
                    requestPage(searchPage, pageSize, searchCallback);
                    searchPage++;
                } else {
                    requestPage(homePage, pageSize, homeCallback);
                    homePage++;
                }
            }
        }

        /**
         * Search mode reads searchItems directly. In home mode the chronicle header shifts items
         * by one: with the header shown, position 1 returns homeItems[0] and position 30 returns
         * homeItems[29]. Empty lists give null, and the bind methods skip null items.
         */
        private HomeData getItem(int position) {
            if (filterActive) {
                if (searchItems == null || searchItems.size() == 0) {
                    return null;
                }
                if (position < searchItems.size()) {
                    return searchItems.get(position);
                }
            }

            // The chronicle header takes position 0 when it is shown
            int index = shouldShowChronicle() ? -1 : 0;
            if (homeItems == null || homeItems.size() == 0 || (homeItems.size() - position - index) <= 0) {
                return null;
            }

            return homeItems.get(index + position);

        }

        /**
         * Setting up the chronicle header also assigns the activity's chroniclePager and
         * chronicleAdapter, so those exist only once the list creates that row. Recipe rows keep
         * their binding, article, wiki and collection rows share the article layout, and the
         * footer and any unknown type get the footer layout.
         */
        public CoverViewHolder createViewHolderForType(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case VIEW_TYPE_CHRONICLE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_chronicles, parent, false);
                    ViewUtils.applyStatusBarPadding(MainActivity.this, view);
                    chroniclePager = view.findViewById(R.id.viewPager);
                    chronicleAdapter = new ChroniclePagerAdapter(getSupportFragmentManager(), new ChronicleFragment.ChronicleListener() {
                        @Override
                        public void onInteraction() {
                            // Touching a chronicle page scrolls the list back to the header and
                            // stops auto-scroll.
                            recyclerView.scrollToPosition(0);
                            cancelAutoScroll();
                        }
                    });
                    chroniclePager.setAdapter(chronicleAdapter);
                    if (chronicleAdapter.getCount() > 0) {
                        chroniclePager.setOffscreenPageLimit(1);
                    }
                    // Starts on the last index, right-to-left position 0.
                    chroniclePager.setCurrentItem(chronicleAdapter.getCount() - 1);
                    chroniclePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            // Keeps the user within loaded pages. Example: 10 pages, 3 loaded,
                            // dragging to index 6 gives right-to-left 3 > 2, so the pager snaps to
                            // index 10 - 3 = 7, the farthest loaded page.
                            if (chronicleAdapter.getRightToLeftPosition(position) > ChronicleStorage.INSTANCE.getLoadedCount() - 1) {
                                int x = chronicleAdapter.getCount() - ChronicleStorage.INSTANCE.getLoadedCount();
                                chroniclePager.setCurrentItem(x, true);
                            }
                        }

                        @Override
                        public void onPageSelected(int position) {
                            int rightToLeftPosition = chronicleAdapter.getRightToLeftPosition(position);
                            Log.d(mTag, "onPageSelected : getLoadedCount " + ChronicleStorage.INSTANCE.getLoadedCount()
                                    + " rightToLeftPosition = " + rightToLeftPosition);
                            // Reaching the last loaded page asks for more. Example: 3 loaded
                            // pages, selecting right-to-left position 2 triggers
                            // requestMoreChronicles.
                            if (rightToLeftPosition >= ChronicleStorage.INSTANCE.getLoadedCount() - 1) {
                                requestMoreChronicles();
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                    break;
                case VIEW_TYPE_RECIPE:
                    RecipeItemBinding homeBinding = RecipeItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                    return new RecipeViewHolder(homeBinding);
                case VIEW_TYPE_ARTICLE:
                case VIEW_TYPE_WIKI:
                case VIEW_TYPE_COLLECTION:
                    ArticleItemBinding articleBinding = ArticleItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                    return new CoverViewHolder(articleBinding.getRoot());
                case VIEW_TYPE_FOOTER:
                default:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_recycleview_footview, parent, false);
                    break;
            }
            return new CoverViewHolder(view);
        }

        public void bindViewHolderForType(CoverViewHolder holder, int position) {
            View contentView = holder.itemView;
            // The header and footer need no binding here; the header's pager fills its own pages.
            switch (holder.getItemViewType()) {
                case VIEW_TYPE_CHRONICLE:
                    break;

                case VIEW_TYPE_RECIPE:
                    final HomeData item = getItem(position);
                    RecipeItemBinding binding1 = ((RecipeViewHolder) holder).binding;
                    bindRecipeItem(binding1, item);
                    ((RecipeViewHolder) holder).binding.coverImage.requestRefresh();
                    break;
                case VIEW_TYPE_ARTICLE:
                case VIEW_TYPE_WIKI:
                case VIEW_TYPE_COLLECTION:
                    bindTypedItem(contentView, getItem(position));
                    holder.getParallaxImage().requestRefresh();
                    break;
                case VIEW_TYPE_FOOTER:
                default:
                    break;
            }
        }

        /**
         * Skips a null item. Fills the bound recipe card, the author avatar with a profile link
         * and the cover image, and sets a card click that opens the preview page.
         */
        private void bindRecipeItem(RecipeItemBinding binding, final HomeData item) {
            if (item == null) return;
            // The partner-tag flag is set on the item before binding so the layout reads it.
            item.showTag = ResourceUtils.getBoolean(R.bool.show_partner_tag);
            binding.setItem(item);   //view data binding

            ParallaxImageView coverImageView = binding.coverImage;
            ProgressBar coverImageProgress = binding.coverProgress;
            String imgUrl = item.getCover_pic_url();
            ImageView cookImageView = binding.getRoot().findViewById(R.id.authorProfile);
            if (cookImageView != null) {
                ImageLoader.getInstance().loadAvatar(item.getUser_photo_url(), cookImageView);
                cookImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int userId = item.getUser_id();
                        Logger.log("[MainActivity] [setupRecipeElement] [HomeData : + userId + " + userId + "]");
                        // A user id of 0 opens no profile.
                        if (userId != 0) {
                            getAppComponent().getNavigator().open(new WeakReference<Context>(MainActivity.this), "MainActivity", "ProfileActivity", userId, true);
                        }
                    }
                });
            }
            if (!StringUtils.isEmpty(imgUrl)) {
                ImageLoader.getInstance().loadImage(imgUrl, coverImageView, coverImageProgress);
            } else {
                // A missing cover clears the image so a recycled row does not keep the previous
                // item's picture.
                coverImageView.setImageDrawable(null);
            }
            // jump
            binding.recipeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only items with a non-zero id open the preview; the route name comes from a
                    // string resource and the whole item travels as a serializable extra.
                    if (item != null && item.getId() != 0) {
                        item.showTag = ResourceUtils.getBoolean(R.bool.show_partner_tag);
                        Bundle args = new Bundle();
                        args.putInt("id", item.getId());
                        args.putSerializable("RecipeData", item);
                        AnalyticsManager.getInstance().trackRecipeClick(item.getId());
                        PageRouter.getInstance().build(ResourceUtils.getString(R.string.activity_preview))
                                .with(args)
                                .navigate(MainActivity.this);
                    }
                }
            });
            // Runs the pending binding now, so the recycled row shows the new item in this frame.
            binding.executePendingBindings();
        }

        /**
         * Fills an article, wiki or collection row and routes its click by type, ignoring case;
         * any other type string makes the click do nothing.
         */
        private void bindTypedItem(View view, final HomeData item) {
            if (item == null) return;
            ImageView imageView = view.findViewById(R.id.iv_recipes_item_cover);
            ProgressBar progress = view.findViewById(R.id.loadView);
            String imgUrl = item.getCover_pic_url();
            if (!StringUtils.isEmpty(imgUrl)) {
                ImageLoader.getInstance().loadImage(imgUrl, imageView, progress);
            } else {
                imageView.setImageDrawable(null);
            }
            // The type label is upper-cased in the default locale.
            ViewUtils.setText((TextView) view.findViewById(R.id.type), item.getType().toUpperCase(Locale.getDefault()));
            ViewUtils.setText((TextView) view.findViewById(R.id.titleText), item.getTitle());
            view.findViewById(R.id.home_item_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("article".equalsIgnoreCase(item.type)) {
                        getAppComponent().getNavigator().open(new WeakReference<Context>(MainActivity.this), "MainActivity", "ArticleActivity_article", item.getId());
                    } else if ("collection".equalsIgnoreCase(item.type)) {
                        getAppComponent().getNavigator().open(new WeakReference<Context>(MainActivity.this), "MainActivity", "CollectionActivity", item.getId());
                    } else if ("wiki".equalsIgnoreCase(item.type)) {
                        getAppComponent().getNavigator().open(new WeakReference<Context>(MainActivity.this), "MainActivity", "WikiActivity", item.getId());
                    }
                }
            });
        }

        /**
         * Search mode counts the results plus a footer only once at least pageSize results exist:
         * 30 results give 31 rows, 12 give 12. Home mode counts the optional header, then the
         * items and a footer only when items exist: header shown and 30 items give 32 rows.
         */
        @Override
        public int getItemCount() {
            int itemCount = 0;
            if (filterActive) {
                itemCount += (searchItems.size() >= pageSize ? 1 : 0);
                itemCount += searchItems.size();
            } else {
                itemCount += shouldShowChronicle() ? 1 : 0;
                itemCount += homeItems.size() == 0 ? 0 : homeItems.size() + 1;
            }
            return itemCount;
        }

        /**
         * With the header shown and 30 home items, position 0 is the header, 1 to 30 take their
         * type from homeItems[0..29], and 31 is the footer. In search mode the footer sits at
         * position searchItems.size(), a row getItemCount includes only once the list reaches
         * pageSize.
         */
        @Override
        public int getItemViewType(int position) {
            int viewType = VIEW_TYPE_CHRONICLE;
            if (filterActive) {
                viewType = searchItems.size() == position ? VIEW_TYPE_FOOTER : VIEW_TYPE_RECIPE;
            } else {
                int chronicleOffset = shouldShowChronicle() ? -1 : 0;
                if (homeItems.size() > 0 && homeItems.size() == (position + chronicleOffset)) {
                    viewType = VIEW_TYPE_FOOTER;
                } else {
                    viewType = shouldShowChronicle() && position == 0 ? VIEW_TYPE_CHRONICLE : getItemType(position);
                }
            }
            return viewType;
        }

        /**
         * Type strings match ignoring case; an unknown type renders as a footer row, and so does
         * any position while homeItems is empty.
         */
        private int getItemType(int position) {
            if (homeItems.size() > 0) {
                int hasChronicleOffset = shouldShowChronicle() ? -1 : 0;
                String type = homeItems.get((position + hasChronicleOffset)).getType();
                if ("recipe".equalsIgnoreCase(type)) {
                    return VIEW_TYPE_RECIPE;
                } else if ("wiki".equalsIgnoreCase(type)) {
                    return VIEW_TYPE_WIKI;
                } else if ("article".equalsIgnoreCase(type)) {
                    return VIEW_TYPE_ARTICLE;
                } else if ("collection".equalsIgnoreCase(type)) {
                    return VIEW_TYPE_COLLECTION;
                } else {
                    return VIEW_TYPE_FOOTER;
                }
            } else {
                return VIEW_TYPE_FOOTER;
            }
        }

        /**
         * Search requests use the searchPage field and filterKeywords instead of the page
         * argument; loadNextPage passes searchPage, so both agree.
         */
        public void requestPage(int page, int pageSize, ApiCallback apiCallback) {
            if (filterActive) {
                HomeService.getInstance().search(filterKeywords, searchPage, pageSize, apiCallback);
            } else {
                HomeService.getInstance().getHomeData(page, pageSize, apiCallback);
            }
        }

        /**
         * Null or empty pages are ignored; otherwise items go to the search or home list as
         * filterActive decides, and the error view is hidden.
         */
        public void appendItems(List<HomeData> dataList) {
            if (dataList == null || dataList.size() == 0) return;
            hideErrorView();
            if (filterActive && searchItems != null) {
                searchItems.addAll(dataList);
            } else {
                homeItems.addAll(dataList);
            }
            Logger.log("[MainActivity.Class] [onPageReceived(List<HomeData> dataList)] [home list size:" + homeItems.size() + "]");
            Logger.log("[MainActivity.Class] [onPageReceived(List<HomeData> dataList)] [search list size:" + searchItems.size() + "]");
        }
    }


    @Override
    protected ActivityRouter getAppComponent() {
        return ActivityRouter.getInstance();
    }
}
