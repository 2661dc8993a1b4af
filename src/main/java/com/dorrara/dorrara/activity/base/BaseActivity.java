package com.dorrara.dorrara.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.utils.PrefsUtils;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.view.dialog.LoadingDialog;

import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Base of the top-level screens and the screens beside them: the layout hooks, the top bar, the
 * bottom navigation bar with its dots, the loading dialog, error answers and screen tracking.
 * <p>
 * onCreate calls the hooks in this order, so each screen's own override runs, whichever name it
 * uses: the layout (setContentLayout, initContentView, initLayout, setupContent, initBinding), the
 * views (initView, initViews), then the base's views (top bar and navigation bar), setupData and
 * the screen's tracking. A screen that sets its layout after super.onCreate gets the base's views
 * in onPostCreate; one that names itself after super.onCreate is tracked in onStart.
 * <p>
 * The navigation bar (bottomNavBarContent) leads to the top-level screens by their route names:
 * home, search, articles, notifications, meal plan, shopping list (when show_shopping_list),
 * market (when show_market_page) and profile. An item whose screen is not in the app is left
 * off. Every accessor of the navigator (getRouter, getComponent, getNavigator, ...) hands out the
 * app's one router.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** The flags file of the navigation bar's dots. */
    private static final String DOT_FLAGS = "Notification_Dot";

    /** The items of the navigation bar and the route each opens, in the same order. */
    private static final int[] BAR_ITEMS = {
            R.id.bottomHome, R.id.bottomSearch, R.id.bottomArticles, R.id.bottomNotifications,
            R.id.bottomMealPlan, R.id.bottomShoppingList, R.id.bottomMarket, R.id.bottomProfile};
    private static final String[] BAR_ROUTES = {
            "MainActivity", "SearchsActivity", "MainArticlesActivity", "NotificationActivity",
            "MealPlanActivity", "ShoppingListRootActivity", "MarketHomeActivity", "ProfileActivity"};

    /** The screen's name for analytics and the route name it is reached by. */
    protected String screenName;
    /** The screen's name as the "from" of its navigations, for screens that have no screenName. */
    protected String pageName;
    protected String tag;

    private LoadingDialog loadingDialog;
    private TextView titleView;
    private String toolbarTitle;
    private boolean tracked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout: each screen sets it in one of these.
        setContentLayout();
        initContentView();
        initLayout();
        setupContent();
        initBinding();
        // The screen's views, then the base's own.
        initView();
        initViews();
        initBaseViews();
        setupData();
        initTracking();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Again for screens that set their layout in their own onCreate.
        initBaseViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initTracking();
        updateDots();
    }

    @Override
    protected void onDestroy() {
        // The dialog's window must not outlive the screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    // ------------------------------------------------------------------ hooks

    protected void setContentLayout() {
    }

    protected void initContentView() {
    }

    protected void initLayout() {
    }

    protected void setupContent() {
    }

    protected void initBinding() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void setupData() {
    }

    /**
     * The screen's shared presenter, for screens that have one; the base keeps none.
     */
    protected Object createPresenter() {
        return null;
    }

    // ------------------------------------------------------------------ the navigator

    protected ActivityRouter getRouter() {
        return ActivityRouter.getInstance();
    }

    protected ActivityRouter getComponent() {
        return ActivityRouter.getInstance();
    }

    protected ActivityRouter getNavigator() {
        return ActivityRouter.getInstance();
    }

    protected ActivityRouter getAppComponent() {
        return ActivityRouter.getInstance();
    }

    protected ActivityRouter getPageConfig() {
        return ActivityRouter.getInstance();
    }

    protected ActivityRouter getScreenTracker() {
        return ActivityRouter.getInstance();
    }

    protected ActivityRouter getThemeManager() {
        return ActivityRouter.getInstance();
    }

    protected ApplicationComponent getApplicationComponent() {
        return new ApplicationComponent();
    }

    /**
     * The application's parts a screen asks for: router() is the app's one navigator.
     */
    public static class ApplicationComponent {
        public NavigationManager router() {
            return ActivityRouter.getInstance().getNavigator();
        }
    }

    /**
     * The name this screen goes by as the "from" of a navigation.
     */
    private String currentScreen() {
        if (screenName != null) {
            return screenName;
        }
        return pageName != null ? pageName : getClass().getSimpleName();
    }

    // ------------------------------------------------------------------ base views

    protected void initBase() {
        initBaseViews();
    }

    protected void initPage() {
        initBaseViews();
    }

    /**
     * The top bar and the navigation bar, where the layout has them. Safe to call again.
     */
    protected void initBaseViews() {
        initToolbar();
        initNavigationBar();
    }

    /**
     * Finds the title (topBarTitle) and makes the back view (back) go back, unless the screen
     * handles its clicks itself.
     */
    protected void setupActionBar() {
        View title = findViewById(R.id.topBarTitle);
        if (title instanceof TextView) {
            titleView = (TextView) title;
        }
        View back = findViewById(R.id.back);
        if (back != null && !back.hasOnClickListeners()) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    protected void initToolbar() {
        setupActionBar();
        updateToolbar();
    }

    /**
     * Shows the title set last and the dots as their flags say.
     */
    protected void updateToolbar() {
        if (titleView != null && toolbarTitle != null) {
            titleView.setText(toolbarTitle);
        }
        updateDots();
    }

    protected void setToolbarTitle(String title) {
        toolbarTitle = title;
        if (titleView == null) {
            setupActionBar();
        }
        updateToolbar();
    }

    public void setTitleName(String name) {
        setToolbarTitle(name);
    }

    // ------------------------------------------------------------------ navigation bar

    private void initNavigationBar() {
        View bar = findViewById(R.id.bottomNavBarContent);
        if (bar == null) {
            return;
        }
        for (int i = 0; i < BAR_ITEMS.length; i++) {
            View item = bar.findViewById(BAR_ITEMS[i]);
            if (item == null) {
                continue;
            }
            final String route = BAR_ROUTES[i];
            item.setVisibility(isBarRouteShown(route) ? View.VISIBLE : View.GONE);
            item.setSelected(route.equals(currentScreen()));
            // Home and profile call onHomeClick/onProfileClick from the layout.
            if (!item.hasOnClickListeners()) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTopLevel(route);
                    }
                });
            }
        }
        updateDots();
    }

    private boolean isBarRouteShown(String route) {
        if ("ShoppingListRootActivity".equals(route) && !ResourceUtils.getBoolean(R.bool.show_shopping_list)) {
            return false;
        }
        if ("MarketHomeActivity".equals(route) && !ResourceUtils.getBoolean(R.bool.show_market_page)) {
            return false;
        }
        // A screen that is not in the app yet has no item.
        Intent intent = getRouter().getNavigator().buildIntent(this, route);
        return intent != null && NavigationManager.isInApp(this, intent);
    }

    /**
     * Opens a top-level screen by its route name; nothing when it is this screen.
     */
    private void openTopLevel(String route, Object... args) {
        if (route.equals(currentScreen())) {
            return;
        }
        getRouter().getNavigator().navigate(new WeakReference<Context>(this), currentScreen(), route, args);
    }

    public void onHomeClick(View view) {
        openTopLevel("MainActivity");
    }

    /**
     * The session account's profile: a guest gets the guest account's, where the profile's guest
     * branches apply.
     */
    public void onProfileClick(View view) {
        if ("ProfileActivity".equals(currentScreen())) {
            return;
        }
        openTopLevel("ProfileActivity", UserSession.getAccountId());
    }

    /**
     * Shows the dot with this id as its flag says (bottomProfileDot: ShowProfileDot,
     * bottomMarketDot: ShowMarketDot); a dot without a flag is shown.
     */
    protected void showDot(int dotId) {
        View dot = findViewById(dotId);
        if (dot != null) {
            dot.setVisibility(isDotFlagged(dotId) ? View.VISIBLE : View.GONE);
        }
    }

    protected void hideDot(int dotId) {
        View dot = findViewById(dotId);
        if (dot != null) {
            dot.setVisibility(View.GONE);
        }
    }

    private boolean isDotFlagged(int dotId) {
        if (dotId == R.id.bottomProfileDot) {
            return PrefsUtils.getBoolean(DOT_FLAGS, "ShowProfileDot", false);
        }
        if (dotId == R.id.bottomMarketDot) {
            return ResourceUtils.getBoolean(R.bool.show_market_page)
                    && PrefsUtils.getBoolean(DOT_FLAGS, "ShowMarketDot", false);
        }
        return true;
    }

    private void updateDots() {
        showDot(R.id.bottomProfileDot);
        showDot(R.id.bottomMarketDot);
    }

    /**
     * Reads the stored flags the base shows (the navigation bar's dots) again.
     */
    protected void fetchCache() {
        updateDots();
    }

    // ------------------------------------------------------------------ tracking

    /**
     * Sends this screen's view (screenName, else pageName) once, as soon as it is named.
     */
    protected void initTracking() {
        String name = screenName != null ? screenName : pageName;
        if (!tracked && name != null) {
            tracked = true;
            AnalyticsManager.getInstance().trackScreen(name);
        }
    }

    /**
     * A page of this screen was switched to: the keyboard of the last page closes.
     */
    protected void onPageSwitched() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    // ------------------------------------------------------------------ loading and errors

    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** The list screens' loading indicator is the loading dialog. */
    public void hideLoadingView() {
        hideLoading();
    }

    /** Errors show as messages (handleErrorResponse), so there is no error view to hide. */
    public void hideErrorView() {
    }

    /**
     * A failed answer: 401 tells the user the session expired and opens the login; any other
     * error shows the server's message.
     */
    protected void handleErrorResponse(Response<ResponseBody> response) {
        Logger.log("[" + currentScreen() + "] handleErrorResponse");
        ErrorResponses.handle(this, currentScreen(), response);
    }
}
