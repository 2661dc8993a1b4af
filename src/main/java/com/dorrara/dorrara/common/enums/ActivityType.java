/*
 * String keys naming screens and entry sources, gathered in an annotation type that serves only as
 * a constant holder: its fields are implicitly public static final, and SOURCE retention keeps the
 * annotation itself out of the class files. NotificationManager passes NOTIFICATION as the source
 * and one of these as the target when it asks the router to navigate. Most values end in Activity,
 * but some, such as CHECK_LOGIN or WEB, don't.
 */
package com.dorrara.dorrara.common.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ActivityType {
    String CHECK_LOGIN = "CHECK_LOGIN";
    String SPLASH = "SplashActivity";
    String LANDING = "LandingActivity";
    String PROFILE = "ProfileActivity";
    String DROP_DOWN = "DropDownActivity";
    String MEAL_PLAN_DROP_DOWN = "MEAL_PLAN_DROP_DOWN";
    String ARTICLE = "ArticleActivity_article";
    String ARTICLES = "MainArticlesActivity";
    String LOGIN = "LoginActivity";
    String SIGNUP = "SignupActivity";
    String CHANGE_PWD = "ChangePwdActivity";
    String HOME = "MainActivity";
    String STEP_BY_STEP = "RecipeActivity";
    String WEB = "website";
    /**
     * Same string as RECIPE_PHOTO, so the two can't be told apart by value.
     */
    String USER_PHOTO = "UserPhotoActivity";
    String USER_LIST = "UsersActivity";
    String HOME_MARKET = "MarketHomeActivity";
    String HOME_NOTIFICATION = "NotificationActivity";
    String COLLECTION = "CollectionActivity";
    String SEARCH = "SearchsActivity";
    String SETTING = "SettingActivity";
    String WIKI = "WikiActivity";
    String ARTICLE_COMMENT = "CommentActivity";
    String PREMIUM_PAYMENT = "MarketTokenPaymentActivity";
    /**
     * PLAN and MEAL_PLAN hold the same string, so code comparing values treats them as one.
     */
    String PLAN = "MealPlanActivity";
    String MEAL_PLAN = "MealPlanActivity";
    String COOKBOOK = "CookbookActivity";
    String COOKBOOK_EDIT = "CookbookEditActivity";
    String NOTIFICATION = "NOTIFICATION";
    String RATE = "RateRecipeActivity";
    String RECIPE = "PreviewActivity";
    String RECIPE_PHOTO = "UserPhotoActivity";
    String RECIPE_COMMENT = "PreviewCommentActivity";
    String SHOPPING_LIST ="ShoppingListRootActivity";
    String MAIN_TUTORIAL = "MainTutorialActivity";
    String TUTORIAL_PREVIEW = "PreviewTutorialActivity";
    String MARKET_BUNDLE = "MarketBundleHomeActivity";
    String MARKET_BUNDLE_LIST = "BundleListActivity";
    String MARKET_PREMUIM_PREVIEW = "MarketPremiumActivity";
    String MARKET_SEARCH = "MarketSearchResultActivity";
    String SEARCH_RESULT = "SearchResultsActivity";
    String TRANSACTIONS = "TransactionsActivity";
    String PURCHASE_A = "MarketBundlePurchaseAActivity";
    String PURCHASE_B = "MarketBundlePurchaseBActivity";
    String CHRONICLE = "ChroniclesFragment";
}
