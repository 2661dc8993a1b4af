package com.dorrara.dorrara.common.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.utils.StringUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's navigator: opens a screen by its route name (common/enums/ActivityType and the names
 * the screens pass) with the extras that screen reads. The same object is handed out by
 * NavigationManager.getInstance().getNavigator() and by ActivityRouter's getNavigator(),
 * getRouter(), getLauncher() and builder().
 *
 * <p>navigate, open and openActivity do the same: the arguments after the route become the
 * target's extras. A Bundle is copied in whole; a boolean goes under the route's flag key
 * ("data" unless the route names another or none); every other argument takes the route's next
 * extra name in order. Arguments the route has no name for are dropped with a log line.
 *
 * <p>Intents name their target by class name, so a route to a screen that is not in the app
 * (not in the manifest) is skipped with a log line instead of failing. "website" opens its URL in
 * the browser.
 */
public class NavigationManager {

    /** The package the route table's class names are relative to. */
    private static final String APP = "com.dorrara.dorrara.";
    /** The route that opens a URL outside the app. */
    private static final String WEB = "website";
    private static final String TUTORIAL = "MainTutorialActivity";
    private static final String SPLASH = "SplashActivity";

    private static volatile NavigationManager instance;

    /**
     * One entry of the route table: the screen's class and the extras it reads.
     */
    private static final class Route {
        final String className;
        final String[] keys;
        final String flagKey;
        final Bundle fixed = new Bundle();
        final int flags;

        Route(String className, String flagKey, int flags, String... keys) {
            this.className = APP + className;
            this.keys = keys;
            this.flagKey = flagKey;
            this.flags = flags;
        }
    }

    private static final Map<String, Route> ROUTES = new HashMap<>();

    private static void route(String name, String className, String... keys) {
        ROUTES.put(name, new Route(className, "data", 0, keys));
    }

    static {
        // Entry and account screens
        route("SplashActivity", "activity.SplashActivity");
        ROUTES.put("LandingActivity", new Route("activity.LandingActivity", "JumpToMain", 0));
        // CHECK_LOGIN: where a screen sends a visitor who must log in first
        ROUTES.put("CHECK_LOGIN", new Route("activity.LandingActivity", "JumpToMain", 0));
        route("LoginActivity", "activity.LoginActivity");
        route("SignupActivity", "activity.SignupActivity");
        route("ChangePwdActivity", "activity.SettingChangePwdActivity");
        route("SettingActivity", "activity.SettingActivity");
        // The tutorial reads "data" as "opened from the home screen" (then it only closes when
        // done). That is set from the route's origin in navigate, not from an argument: the start
        // (SplashActivity, whose true asks for the first-run tutorial) goes on to LandingActivity
        // afterwards, a tutorial opened from the settings only closes.
        ROUTES.put(TUTORIAL, new Route("activity.tutorial.MainTutorialActivity", null, 0));
        route("PreviewTutorialActivity", "activity.tutorial.PreviewTutorialActivity", "recipeID");

        // Home (the chronicles are a part of the home screen); back to an open home, not a new one
        int home = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        ROUTES.put("MainActivity", new Route("activity.MainActivity", "data", home));
        ROUTES.put("ChroniclesFragment", new Route("activity.MainActivity", "data", home));
        route("MainArticlesActivity", "activity.HomeArticleActivity");
        route("NotificationActivity", "activity.HomeNotificationActivity");
        route("NOTIFICATION", "activity.HomeNotificationActivity");

        // Recipes: preview (id, serving size as text; a boolean is the bundle flag "data"),
        // cooking (id, serving size as text, ingredient count), comments and photos
        route("PreviewActivity", "activity.PreviewActivity", "id", "INTENT_SERVING_SIZE:s");
        // No screen of its own: a premium (market) recipe opens in the preview, which handles them
        route("MarketPremiumActivity", "activity.PreviewActivity", "id");
        route("RecipeActivity", "activity.RecipeActivity", "recipeID", "servingSize:s", "data");
        route("PreviewCommentActivity", "activity.RecipeCommentActivity", "recipeID");
        route("UserPhotoActivity", "activity.RecipePhotoActivity", "recipeID");
        ROUTES.put("RateRecipeActivity", new Route("partner.activity.RateRecipeActivity", "showSkip", 0, "id"));

        // Articles, wikis, search
        route("ArticleActivity_article", "activity.ArticleActivity", "id");
        // No screen of its own: a collection is shown by the article screen, by its id
        route("CollectionActivity", "activity.ArticleActivity", "id");
        route("CommentActivity", "activity.ArticleCommentActivity", "id", "comment_count");
        route("WikiActivity", "activity.WikiActivity", "wikiID");
        route("SearchsActivity", "activity.SearchActivity");
        route("DropDownActivity", "activity.SearchDropDownActivity", "type", "INTENT_MEAL_PLAN_DAY");
        Route mealPlanDropDown = new Route("activity.SearchDropDownActivity", "data", 0, "INTENT_MEAL_PLAN_DAY");
        mealPlanDropDown.fixed.putInt("type", 3);
        ROUTES.put("MEAL_PLAN_DROP_DOWN", mealPlanDropDown);
        route("SearchResultsActivity", "activity.SearchResultsActivity", "search_keyword", "title", "type");

        // Profiles, cookbooks, meal plan, shopping list
        route("ProfileActivity", "activity.ProfileActivity", "userID");
        route("UsersActivity", "activity.ProfileUsersActivity", "type", "id");
        route("CookbookActivity", "activity.CookbookActivity", "id", "cID", "type", "title");
        route("CookbookEditActivity", "activity.CookbookEditActivity", "type", "cID", "title");
        route("MealPlanActivity", "activity.MealPlanActivity");
        route("ShoppingListRootActivity", "activity.ShoppingListRootActivity", "id", "name");

        // Market
        String market = "partner.budgetbytes.activity.";
        route("MarketHomeActivity", market + "MarketHomeActivity");
        route("MarketBundleHomeActivity", market + "MarketBundleHomeActivity", "BundleID");
        route("BundleListActivity", market + "MarketBundleListActivity", "id", "title");
        route("MarketSearchResultActivity", market + "MarketSearchResultActivity", "MarketSearchType");
        route("MarketTokenPaymentActivity", market + "MarketTokenPaymentActivity");
        route("TransactionsActivity", market + "ProfileTransactionsActivity");
        route("MarketBundlePurchaseAActivity", market + "MarketBundlePurchaseAActivity", "type", "RecipeID");
        route("MarketBundlePurchaseBActivity", market + "MarketBundlePurchaseBActivity", "type", "RecipeID");
    }

    public static NavigationManager getInstance() {
        if (instance == null) {
            synchronized (NavigationManager.class) {
                if (instance == null) {
                    instance = new NavigationManager();
                }
            }
        }
        return instance;
    }

    protected NavigationManager() {
    }

    public NavigationManager getNavigator() {
        return this;
    }

    /**
     * Opens the screen of route "to" from the screen "from" (only logged). Nothing happens when
     * the context is gone or the route is unknown.
     */
    public void navigate(WeakReference<Context> contextRef, String from, String to, Object... args) {
        Context context = contextRef == null ? null : contextRef.get();
        if (context == null) {
            Logger.log("Navigator : " + from + " -> " + to + " skipped, the context is gone");
            return;
        }
        Logger.log("Navigator : " + from + " -> " + to);
        if (WEB.equals(to)) {
            openUrl(context, args != null && args.length > 0 && args[0] != null ? args[0].toString() : null);
            return;
        }
        Intent intent = buildIntent(context, to, args);
        if (intent != null) {
            if (TUTORIAL.equals(to)) {
                intent.putExtra("data", !SPLASH.equals(from));
            }
            start(context, intent);
        }
    }

    public void open(WeakReference<Context> contextRef, String from, String to, Object... args) {
        navigate(contextRef, from, to, args);
    }

    public void openActivity(WeakReference<Context> contextRef, String from, String to, Object... args) {
        navigate(contextRef, from, to, args);
    }

    /**
     * The intent of the market purchase screen for a result: type 1 buys the recipe with this
     * id, type 0 the bundle with this id. The screen answers 1 when the item was unlocked.
     */
    public static Intent createIntent(WeakReference<Activity> activityRef, int type, int id) {
        Activity activity = activityRef == null ? null : activityRef.get();
        Intent intent = new Intent();
        if (activity != null) {
            intent.setClassName(activity, ROUTES.get("MarketBundlePurchaseAActivity").className);
        }
        intent.putExtra("type", type);
        intent.putExtra(type == 1 ? "RecipeID" : "BundleID", id);
        return intent;
    }

    /**
     * The intent that opens route "to" with these arguments as its extras (see the class
     * comment), or null for an unknown route. "website" gives the browser intent of its URL.
     */
    public Intent buildIntent(Context context, String to, Object... args) {
        if (WEB.equals(to)) {
            String url = args != null && args.length > 0 && args[0] != null ? args[0].toString() : null;
            return StringUtils.isEmpty(url) ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(withScheme(url)));
        }
        Route route = to == null ? null : ROUTES.get(to);
        if (route == null) {
            Logger.log("Navigator : no screen for the route " + to);
            return null;
        }
        Intent intent = new Intent();
        intent.setClassName(context, route.className);
        if (route.flags != 0) {
            intent.addFlags(route.flags);
        }
        Bundle extras = new Bundle(route.fixed);
        int next = 0;
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Bundle) {
                    extras.putAll((Bundle) arg);
                } else if (arg instanceof Boolean && route.flagKey != null) {
                    extras.putBoolean(route.flagKey, (Boolean) arg);
                } else if (next < route.keys.length) {
                    put(extras, route.keys[next++], arg);
                } else {
                    Logger.log("Navigator : " + to + " reads no extra for " + arg);
                }
            }
        }
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Puts one extra; a key ending in ":s" holds the value as text (e.g. a serving size).
     */
    private static void put(Bundle extras, String key, Object value) {
        if (key.endsWith(":s")) {
            extras.putString(key.substring(0, key.length() - 2), value == null ? null : value.toString());
        } else if (value instanceof Integer) {
            extras.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else if (value instanceof String) {
            extras.putString(key, (String) value);
        } else if (value instanceof Parcelable) {
            extras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            extras.putSerializable(key, (Serializable) value);
        } else if (value != null) {
            extras.putString(key, value.toString());
        }
    }

    private static String withScheme(String url) {
        String trimmed = url.trim();
        return trimmed.contains("://") ? trimmed : "http://" + trimmed;
    }

    private void openUrl(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            Logger.log("Navigator : no URL to open");
            return;
        }
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(withScheme(url))));
    }

    /**
     * Starts the intent; from a context that is no activity it opens in a new task. A screen that
     * is not in the app is skipped with a log line.
     */
    public void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (!isInApp(context, intent)) {
            Logger.log("Navigator : " + intent.getComponent().getClassName() + " is not in the app, skipped");
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.log("Navigator : no screen for " + intent + ", skipped");
        }
    }

    /**
     * Whether an intent naming a screen names one the app declares; intents that name no screen
     * (the browser) count as in the app and are left to startActivity.
     */
    public static boolean isInApp(Context context, Intent intent) {
        if (intent.getComponent() == null) {
            return true;
        }
        try {
            context.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
