/*
 * Every user action the screens report goes through one path: a named method passes its action and
 * alternating name/value pairs to event, and event collects them in insertion order. send then
 * flattens them into the label and "param." entries, merges the EventBuilder fields, adds the
 * current article id and hands the map to the application's tracker. Calls built from Bundles,
 * from the React Native screens or push payloads, join the same path through toParams. Screen hits
 * skip the label and parameters but take the article id the same way. The only shared state is the
 * singleton's articleId, so setArticleId affects every hit sent after it until it is set again.
 */
package com.dorrara.dorrara.common.manager;

import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.common.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's analytics. Every user action the screens report becomes one event hit on the
 * application's Google Analytics tracker (DorraRaApplication.getTracker): hit type "event",
 * category "app", the action named after the method ("trackWikiLike" sends "wiki_like"), the
 * parameters as "name=value" pairs in the label and each on its own under "param.&lt;name&gt;".
 * Screens are sent as screen-view hits. The article id set by setArticleId goes with every hit
 * after it.
 */
public class AnalyticsManager {

    /**
     * Shared by every event hit built in send; the screen-view hits never set a category.
     */
    private static final String CATEGORY = "app";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to an instance whose construction is not yet visible.
     */
    private static volatile AnalyticsManager instance;

    /**
     * Attached to every later hit as "articleId"; 0 is the value putArticle treats as unset.
     * Nothing synchronizes it, so each hit reads whatever value it finds at the moment it is sent.
     */
    private int articleId;

    public static AnalyticsManager getInstance() {
        // The outer check avoids locking once the instance exists; the inner one, under the lock,
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }
        return instance;
    }

    protected AnalyticsManager() {
    }

    private Tracker tracker() {
        // Looked up on every send rather than cached. Each caller calls it inside its try, so an
        // exception while getting the tracker is logged like a failed send.
        return DorraRaApplication.getInstance().getTracker();
    }

    /**
     * Sends one event; keyValues alternate a parameter name and its value.
     */
    protected void event(String action, Object... keyValues) {
        // Insertion order keeps the label's pairs in the order the caller listed them; a repeated
        // name keeps its first position but takes the later value.
        Map<String, Object> params = new LinkedHashMap<>();
        // Steps by pairs and stops when no value follows, so an odd trailing name is dropped:
        // ("a", 1, "b") gives only a=1, and no arguments give an empty map and an empty label.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // A null name becomes the key "null"; values stay objects until send turns them into
            // text.
            params.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        send(action, params);
    }

    private void send(String action, Map<String, Object> params) {
        Map<String, String> hit = new HashMap<>();
        // Example: recipe_id=12 and serving_size=4 give the label "recipe_id=12,serving_size=4"
        // and the entries param.recipe_id="12" and param.serving_size="4". A value that itself
        // holds ',' or '=' blurs the label's pairs, while its param entry stays whole.
        StringBuilder label = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (label.length() > 0) {
                label.append(',');
            }
            // A null value is written as "null" both here and by String.valueOf in the param
            // entry.
            label.append(param.getKey()).append('=').append(param.getValue());
            hit.put("param." + param.getKey(), String.valueOf(param.getValue()));
        }
        // Merged after the param entries, so on a shared key the builder's value wins; the
        // "param." prefix keeps the caller's names apart from the builder's keys.
        hit.putAll(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY)
                .setAction(action)
                .setLabel(label.toString())
                .build());
        // Done after the builder merge, so a set article id is always present in the hit that goes
        // out.
        putArticle(hit);
        // Only RuntimeException is caught; the action in the log line tells which event was lost.
        try {
            tracker().send(hit);
        } catch (RuntimeException e) {
            // Analytics never stop the app.
            Logger.error("AnalyticsManager : " + action + " not sent: " + e);
        }
    }

    private void putArticle(Map<String, String> hit) {
        if (articleId != 0) {
            hit.put("articleId", String.valueOf(articleId));
        }
    }

    /**
     * A null bundle gives no parameters. The order follows the bundle's key set, not any order the
     * caller chose, and values of any type are turned into text later by send.
     */
    private static Map<String, Object> toParams(Bundle bundle) {
        Map<String, Object> params = new LinkedHashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                params.put(key, bundle.get(key));
            }
        }
        return params;
    }

    /**
     * An event named by the caller (the React Native screens), with the bundle's entries as its
     * parameters.
     */
    public void trackEvent(String eventName, Bundle bundle) {
        // The caller's name goes out as the action unchanged, with no check against the names the
        // methods below use, so a clash merges two kinds of events.
        send(eventName, toParams(bundle));
    }

    /**
     * The app was opened from a push notification; the push payload's entries are the
     * parameters.
     */
    public void trackPushOpen(Bundle payload) {
        // The whole payload becomes parameters, so every payload key shows up in the label and as
        // its own param entry.
        send("push_open", toParams(payload));
    }

    /**
     * A screen view of the named screen.
     */
    public void trackScreen(String screenName) {
        // The screen name set on the tracker stays set after this hit, which is what
        // trackScreenView relies on; the hit carries no category or label.
        try {
            Tracker tracker = tracker();
            tracker.setScreenName(screenName);
            Map<String, String> hit = new HitBuilders.ScreenViewBuilder().build();
            putArticle(hit);
            tracker.send(hit);
        } catch (RuntimeException e) {
            Logger.error("AnalyticsManager : screen " + screenName + " not sent: " + e);
        }
    }

    /**
     * A screen view of the screen in front, which the application names on every resume.
     */
    public void trackScreenView() {
        try {
            // Names no screen itself, so the hit takes whatever name the tracker was last given.
            Map<String, String> hit = new HitBuilders.ScreenViewBuilder().build();
            putArticle(hit);
            tracker().send(hit);
        } catch (RuntimeException e) {
            Logger.error("AnalyticsManager : screen view not sent: " + e);
        }
    }

    /**
     * No hit clears it; set it back to 0 when leaving the article so later hits stop carrying the
     * old id.
     */
    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    /**
     * The log methods take the same path as the track methods; the prefix makes no difference to
     * the hit that is sent.
     */
    public void logAddToCookbookCancel(int cookbookId) {
        event("add_to_cookbook_cancel", "cookbook_id", cookbookId);
    }

    public void logBundleSearch(String keyword) {
        event("bundle_search", "keyword", keyword);
    }

    public void logCommentPosted(int recipeId) {
        event("comment_posted", "recipe_id", recipeId);
    }

    public void logCommentsExited(int recipeId) {
        event("comments_exited", "recipe_id", recipeId);
    }

    public void logEmailIngredients(int recipeId) {
        event("email_ingredients", "recipe_id", recipeId);
    }

    public void logIndividualSearch(String keyword) {
        event("individual_search", "keyword", keyword);
    }

    /**
     * Its action differs from trackServingSize's "serving_size", so the two count as separate
     * events even with the same parameters.
     */
    public void logServingSizeChanged(int recipeId, int servingSize) {
        event("serving_size_changed", "recipe_id", recipeId, "serving_size", servingSize);
    }

    public void logTutorialPreviewFinished(int recipeId) {
        event("tutorial_preview_finished", "recipe_id", recipeId);
    }

    public void logTutorialPreviewScrolled(int recipeId) {
        event("tutorial_preview_scrolled", "recipe_id", recipeId);
    }

    public void logTutorialPreviewShown(int recipeId) {
        event("tutorial_preview_shown", "recipe_id", recipeId);
    }

    public void logWikiClicked(int recipeId, int wikiId) {
        event("wiki_clicked", "recipe_id", recipeId, "wiki_id", wikiId);
    }

    public void trackAddToCookbookClicked(int recipeId) {
        event("add_to_cookbook_clicked", "recipe_id", recipeId);
    }

    public void trackAddToMealPlan(int recipeId) {
        event("add_to_meal_plan", "recipe_id", recipeId);
    }

    public void trackAddToShoppingStart() {
        // With no parameters the hit's label is empty and it has no param entries.
        event("add_to_shopping_start");
    }

    public void trackBackKey() {
        event("back_key");
    }

    public void trackBackPressed() {
        event("back_pressed");
    }

    public void trackBioEdit(int userId) {
        event("bio_edit", "user_id", userId);
    }

    public void trackBundleChoiceClick(int bundleId) {
        event("bundle_choice_click", "bundle_id", bundleId);
    }

    public void trackBundleListViewed(int listId) {
        event("bundle_list_viewed", "list_id", listId);
    }

    public void trackBundlePurchased(String sku, int bundleId) {
        // The sku is sent as given; a null sku appears as "null" in the label and in param.sku.
        event("bundle_purchased", "sku", sku, "bundle_id", bundleId);
    }

    public void trackBundleUnlockClick(int bundleId) {
        event("bundle_unlock_click", "bundle_id", bundleId);
    }

    public void trackBundleUnlockFailed(int bundleId) {
        event("bundle_unlock_failed", "bundle_id", bundleId);
    }

    public void trackBundleUnlocked(int bundleId) {
        event("bundle_unlocked", "bundle_id", bundleId);
    }

    public void trackBundleViewed(int bundleId) {
        event("bundle_viewed", "bundle_id", bundleId);
    }

    public void trackChronicleAuthorClick(int chronicleId, int userId) {
        event("chronicle_author_click", "chronicle_id", chronicleId, "user_id", userId);
    }

    public void trackChronicleClick(int chronicleId) {
        event("chronicle_click", "chronicle_id", chronicleId);
    }

    public void trackCookingTime(int recipeId, int seconds, String type) {
        // Three parameters, in this order in the label: recipe_id, then seconds, then type.
        event("cooking_time", "recipe_id", recipeId, "seconds", seconds, "type", type);
    }

    public void trackCreditClick() {
        event("credit_click");
    }

    public void trackDefaultSearchRecipeClick() {
        event("default_search_recipe_click");
    }

    public void trackDefaultSearchResultsScroll() {
        event("default_search_results_scroll");
    }

    public void trackEditCancel(int userId) {
        event("edit_cancel", "user_id", userId);
    }

    public void trackEditProfile(int userId) {
        event("edit_profile", "user_id", userId);
    }

    public void trackEmailInput() {
        event("email_input");
    }

    public void trackEmailLoginClick() {
        event("email_login_click");
    }

    public void trackEmailSignUp() {
        event("email_sign_up");
    }

    public void trackExploreTab() {
        event("explore_tab");
    }

    public void trackFacebookLogin() {
        event("facebook_login");
    }

    public void trackFavorited(int recipeId) {
        event("favorited", "recipe_id", recipeId);
    }

    public void trackFilterClicked() {
        event("filter_clicked");
    }

    public void trackFollower(int userId) {
        event("follower", "user_id", userId);
    }

    public void trackFollowing(int userId) {
        event("following", "user_id", userId);
    }

    public void trackForgotPasswordClick() {
        event("forgot_password_click");
    }

    public void trackGoogleSignUp() {
        event("google_sign_up");
    }

    public void trackLaunchTime(int millis, String type) {
        // The duration is in milliseconds here, unlike the seconds of trackCookingTime and
        // trackSessionDuration.
        event("launch_time", "millis", millis, "type", type);
    }

    public void trackLoadMore(int itemCount) {
        event("load_more", "item_count", itemCount);
    }

    public void trackLogin() {
        event("login");
    }

    public void trackLoginInputChanged() {
        event("login_input_changed");
    }

    public void trackLoginRedirect() {
        event("login_redirect");
    }

    public void trackMarketHomeBundles() {
        event("market_home_bundles");
    }

    public void trackMarketIndividualTab() {
        event("market_individual_tab");
    }

    public void trackMarketSearchClick() {
        event("market_search_click");
    }

    public void trackMealPlanAddRecipe() {
        event("meal_plan_add_recipe");
    }

    public void trackMealPlanAddShown(int recipeId) {
        event("meal_plan_add_shown", "recipe_id", recipeId);
    }

    public void trackMealPlanRecipeClick(int recipeId) {
        event("meal_plan_recipe_click", "recipe_id", recipeId);
    }

    public void trackMealPlanSearchClose() {
        event("meal_plan_search_close");
    }

    public void trackMealPlanSearchInput() {
        event("meal_plan_search_input");
    }

    public void trackMealPlanSearchResultsScroll() {
        event("meal_plan_search_results_scroll");
    }

    public void trackMealPlanSearchSubmit(String keyword) {
        event("meal_plan_search_submit", "keyword", keyword);
    }

    public void trackNameEdit(int userId) {
        event("name_edit", "user_id", userId);
    }

    public void trackOptionClick() {
        event("option_click");
    }

    public void trackPasswordInput() {
        event("password_input");
    }

    public void trackPaymentPageOpened() {
        event("payment_page_opened");
    }

    public void trackPhotoEdit(int userId) {
        event("photo_edit", "user_id", userId);
    }

    public void trackPreviewClosed(int recipeId) {
        event("preview_closed", "recipe_id", recipeId);
    }

    public void trackPreviewScrolled(int recipeId) {
        event("preview_scrolled", "recipe_id", recipeId);
    }

    public void trackPreviewScrolledToEnd(int recipeId) {
        event("preview_scrolled_to_end", "recipe_id", recipeId);
    }

    public void trackPreviewShown(int recipeId) {
        event("preview_shown", "recipe_id", recipeId);
    }

    public void trackProfileClick(int recipeId, int userId) {
        event("profile_click", "recipe_id", recipeId, "user_id", userId);
    }

    public void trackProfileSave(int userId) {
        event("profile_save", "user_id", userId);
    }

    public void trackPurchaseClicked(String productId) {
        event("purchase_clicked", "product_id", productId);
    }

    public void trackPurchaseSucceeded(String sku) {
        event("purchase_succeeded", "sku", sku);
    }

    public void trackRecipeChoiceClick(int recipeId) {
        event("recipe_choice_click", "recipe_id", recipeId);
    }

    /**
     * Both overloads send the action "recipe_click"; only the parameter name, recipe_id or title,
     * tells them apart in the data.
     */
    public void trackRecipeClick(int recipeId) {
        event("recipe_click", "recipe_id", recipeId);
    }

    public void trackRecipeClick(String title) {
        event("recipe_click", "title", title);
    }

    public void trackRecipeOpened(int recipeId) {
        event("recipe_opened", "recipe_id", recipeId);
    }

    public void trackRecipePurchased(String sku, int recipeId) {
        event("recipe_purchased", "sku", sku, "recipe_id", recipeId);
    }

    public void trackRecipeScroll() {
        event("recipe_scroll");
    }

    public void trackRecipeSearchRecipeClick() {
        event("recipe_search_recipe_click");
    }

    public void trackRecipeSelected(int recipeId) {
        event("recipe_selected", "recipe_id", recipeId);
    }

    public void trackRecipeTab() {
        event("recipe_tab");
    }

    public void trackRecipeUnlockClick(int recipeId) {
        event("recipe_unlock_click", "recipe_id", recipeId);
    }

    public void trackRecipeUnlockFailed(int recipeId) {
        event("recipe_unlock_failed", "recipe_id", recipeId);
    }

    public void trackRecipeUnlocked(int recipeId) {
        event("recipe_unlocked", "recipe_id", recipeId);
    }

    public void trackSearch(String keyword) {
        event("search", "keyword", keyword);
    }

    public void trackSearchAvatarClick() {
        event("search_avatar_click");
    }

    public void trackSearchClose() {
        event("search_close");
    }

    public void trackSearchInput() {
        event("search_input");
    }

    public void trackSearchKey() {
        event("search_key");
    }

    public void trackSearchResultsScroll(String tab) {
        event("search_results_scroll", "tab", tab);
    }

    public void trackSearchSubmit(String keyword) {
        event("search_submit", "keyword", keyword);
    }

    public void trackSearchTouch() {
        event("search_touch");
    }

    public void trackServingSize(int recipeId, int servingSize) {
        event("serving_size", "recipe_id", recipeId, "serving_size", servingSize);
    }

    public void trackSessionDuration(int seconds) {
        event("session_duration", "seconds", seconds);
    }

    public void trackShoppingListStart() {
        event("shopping_list_start");
    }

    public void trackSignupBack() {
        event("signup_back");
    }

    public void trackSignupSubmit() {
        event("signup_submit");
    }

    public void trackStartCooking(int recipeId) {
        event("start_cooking", "recipe_id", recipeId);
    }

    public void trackSurveyOption(int option) {
        // The chosen option is sent as its number, unchanged.
        event("survey_option", "option", option);
    }

    public void trackTransactionFilter(String filter) {
        event("transaction_filter", "filter", filter);
    }

    public void trackTransactionsOpened() {
        event("transactions_opened");
    }

    public void trackUnfavorited(int recipeId) {
        event("unfavorited", "recipe_id", recipeId);
    }

    public void trackUnlockClicked(int bundleId) {
        event("unlock_clicked", "bundle_id", bundleId);
    }

    public void trackUserClick(int position) {
        // Sends the list position, not a user id, under "position".
        event("user_click", "position", position);
    }

    public void trackUserScroll() {
        event("user_scroll");
    }

    public void trackUserTab() {
        event("user_tab");
    }

    public void trackUsernameInput() {
        event("username_input");
    }

    public void trackViewCookbookClicked() {
        event("view_cookbook_clicked");
    }

    /**
     * Both website_click overloads share the action; this one sends user_id, the other recipe_id
     * and url.
     */
    public void trackWebsiteClick(int userId) {
        event("website_click", "user_id", userId);
    }

    public void trackWebsiteClick(int recipeId, String url) {
        event("website_click", "recipe_id", recipeId, "url", url);
    }

    public void trackWebsiteEdit(int userId) {
        event("website_edit", "user_id", userId);
    }

    public void trackWikiBack(int wikiId) {
        event("wiki_back", "wiki_id", wikiId);
    }

    public void trackWikiClick(int position) {
        // Like trackUserClick, this sends the tapped position, not the wiki id.
        event("wiki_click", "position", position);
    }

    public void trackWikiLike(int wikiId) {
        event("wiki_like", "wiki_id", wikiId);
    }

    public void trackWikiProfileClick(int wikiId, int userId) {
        event("wiki_profile_click", "wiki_id", wikiId, "user_id", userId);
    }

    public void trackWikiRecipeClick(int wikiId, int recipeId) {
        event("wiki_recipe_click", "wiki_id", wikiId, "recipe_id", recipeId);
    }

    public void trackWikiRelatedWikiClick(int wikiId, int relatedWikiId) {
        event("wiki_related_wiki_click", "wiki_id", wikiId, "related_wiki_id", relatedWikiId);
    }

    public void trackWikiScroll(int wikiId) {
        event("wiki_scroll", "wiki_id", wikiId);
    }

    public void trackWikiScrollToBottom(int wikiId) {
        event("wiki_scroll_to_bottom", "wiki_id", wikiId);
    }

    public void trackWikiSearchRecipes(int wikiId) {
        event("wiki_search_recipes", "wiki_id", wikiId);
    }

    public void trackWikiShare(int wikiId) {
        event("wiki_share", "wiki_id", wikiId);
    }

    /**
     * For example trackWikiStayTime(7, 45) sends the label "wiki_id=7,seconds=45".
     */
    public void trackWikiStayTime(int wikiId, int seconds) {
        event("wiki_stay_time", "wiki_id", wikiId, "seconds", seconds);
    }

    public void trackWikiVideoClick(int wikiId, String url) {
        // The URL goes into the label as is, after wiki_id, and also whole under param.url.
        event("wiki_video_click", "wiki_id", wikiId, "url", url);
    }

    public void trackWikiView(int wikiId) {
        event("wiki_view", "wiki_id", wikiId);
    }
}
