package com.dorrara.dorrara.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.Gson;
import com.dorrara.basiclibrary.bean.recipe.Ingredients;
import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.util.TimeFormat;
import com.dorrara.basiclibrary.utils.DeviceInfo;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.common.MeasureTracker;
import com.dorrara.dorrara.common.manager.PreferenceManager;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.session.UserSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Text helpers of the app and the library: empty checks, JSON reads that never throw, request
 * parameters, counts in words ("1 Comment", "3 Comments"), the app version and client info, and
 * the build's feature switches that the screens ask about by name.
 */
public class StringUtils {

    /** The platform the server knows Android clients by. */
    public static final String PLATFORM = "AND";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    // ------------------------------------------------------------------ plain text

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Empty, or only white space.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * The first of the two that is not empty; the second (possibly null or empty) otherwise.
     */
    public static String firstNonEmpty(String first, String second) {
        return !isEmpty(first) ? first : second;
    }

    /**
     * The host and path of a link for display: "https://www.budgetbytes.com/" gives
     * "budgetbytes.com".
     */
    public static String toDisplayUrl(String url) {
        if (isEmpty(url)) {
            return "";
        }
        String text = url.trim();
        int scheme = text.indexOf("://");
        if (scheme >= 0) {
            text = text.substring(scheme + 3);
        }
        if (text.startsWith("www.")) {
            text = text.substring(4);
        }
        while (text.endsWith("/")) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * The video id of a YouTube link ("watch?v=ID", "youtu.be/ID", "/embed/ID"); a text that is
     * no such link is taken to be the id itself.
     */
    public static String getYoutubeVideoId(String url) {
        if (isEmpty(url)) {
            return "";
        }
        try {
            Uri uri = Uri.parse(url.trim());
            String v = uri.getQueryParameter("v");
            if (!isEmpty(v)) {
                return v;
            }
            String host = uri.getHost();
            List<String> segments = uri.getPathSegments();
            if (host != null && !segments.isEmpty()) {
                if (host.endsWith("youtu.be")) {
                    return segments.get(0);
                }
                int embed = segments.indexOf("embed");
                if (embed >= 0 && embed + 1 < segments.size()) {
                    return segments.get(embed + 1);
                }
            }
        } catch (Exception e) {
            // not a link: fall through
        }
        return url.trim();
    }

    /**
     * The picture link in Facebook's "picture" field, {"data":{"url":"..."}}; a plain link is
     * returned as it is, anything else gives "".
     */
    public static String parsePictureUrl(String picture) {
        if (isEmpty(picture)) {
            return "";
        }
        try {
            JSONObject object = new JSONObject(picture);
            JSONObject data = object.optJSONObject("data");
            return data != null ? data.optString("url", "") : object.optString("url", "");
        } catch (JSONException e) {
            return picture.startsWith("http") ? picture : "";
        }
    }

    /**
     * A date of the server ("2024-04-20" or an ISO timestamp) as "Apr 20, 2024"; text that is no
     * date is returned unchanged, and null gives "".
     */
    public static String formatDate(String date) {
        if (isEmpty(date)) {
            return "";
        }
        Date parsed = TimeFormat.toDate(date);
        if (parsed == null) {
            return date;
        }
        return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(parsed);
    }

    // ------------------------------------------------------------------ counts

    /**
     * The singular format for a count of 1, the plural one otherwise. A format with a placeholder
     * gets the count ("%1$d Comments" gives "3 Comments"); a plain word is put after the count
     * ("likes" gives "3 likes").
     */
    public static String pluralize(int count, String one, String other) {
        String format = count == 1 ? one : other;
        if (format == null) {
            return String.valueOf(count);
        }
        if (format.contains("%")) {
            return String.format(Locale.getDefault(), format, count);
        }
        return count + " " + format;
    }

    /**
     * pluralize with the two formats read from string resources, e.g. R.string.ingredient and
     * R.string.ingredients.
     */
    public static String pluralize(int count, int oneRes, int otherRes) {
        return pluralize(count, ResourceUtils.getString(oneRes), ResourceUtils.getString(otherRes));
    }

    public static String formatCount(int count, int oneRes, int otherRes) {
        return pluralize(count, oneRes, otherRes);
    }

    /**
     * A count of recipes: "1 Recipe", "12 Recipes".
     */
    public static String formatCount(int count) {
        return formatRecipeCount(count);
    }

    public static String formatRecipeCount(int count) {
        return ResourceUtils.getResources().getQuantityString(R.plurals.recipes, count, count);
    }

    public static String formatCommentCount(int count) {
        return pluralize(count, R.string.count_comment, R.string.counts_comment);
    }

    /**
     * A market price in credits, e.g. "25 Credits".
     */
    public static CharSequence formatPrice(int price) {
        return String.format(Locale.getDefault(), ResourceUtils.getString(R.string.action_xx_credits), price);
    }

    // ------------------------------------------------------------------ JSON

    /**
     * The key's text; "" when it is missing or null.
     */
    public static String getString(JSONObject object, String key) {
        if (object == null || key == null || object.isNull(key)) {
            return "";
        }
        return object.optString(key, "");
    }

    public static String getJsonString(JSONObject object, String key) {
        return getString(object, key);
    }

    public static String optString(JSONObject object, String key) {
        return getString(object, key);
    }

    public static int getJsonInt(JSONObject object, String key) {
        return object == null ? 0 : object.optInt(key, 0);
    }

    /**
     * The key's array; an empty array when it is missing, so callers can loop without a check.
     */
    public static JSONArray getJSONArray(JSONObject object, String key) {
        JSONArray array = object == null ? null : object.optJSONArray(key);
        return array != null ? array : new JSONArray();
    }

    /**
     * The key's array, or null.
     */
    public static JSONArray optJSONArray(JSONObject object, String key) {
        return object == null ? null : object.optJSONArray(key);
    }

    public static JSONObject optJSONObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }

    /**
     * A JSON object's entries as a Bundle: text, whole numbers (int, or long when larger), other
     * numbers as double, booleans; nested objects and arrays as their JSON text. Null when the
     * text is no JSON object.
     */
    public static Bundle toBundle(String json) {
        if (isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Bundle bundle = new Bundle();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.opt(key);
                if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof Number) {
                    bundle.putDouble(key, ((Number) value).doubleValue());
                } else if (value != null && value != JSONObject.NULL) {
                    bundle.putString(key, value.toString());
                }
            }
            return bundle;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A JSON request body: text is sent as it is, any other object as Gson writes it.
     */
    public static RequestBody toRequestBody(Object body) {
        String json = body instanceof String ? (String) body : new Gson().toJson(body);
        return RequestBody.create(JSON, json);
    }

    // ------------------------------------------------------------------ request parameters

    /**
     * The paging query parameters, "page" and "page_size".
     */
    public static Map<String, Object> buildPageParams(int page, int pageSize) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("page", page);
        params.put("page_size", pageSize);
        return params;
    }

    public static Map<String, Object> getPageParams(int page, int pageSize) {
        return buildPageParams(page, pageSize);
    }

    public static Map<String, Object> pageParams(int page, int pageSize) {
        return buildPageParams(page, pageSize);
    }

    /**
     * The common query parameters (the partner, the platform and the app version) with the given
     * ones added; a given key replaces a common one.
     */
    public static Map<String, Object> buildParams(Map<String, String> params) {
        Map<String, Object> result = new HashMap<>();
        result.put("partner", ResourceUtils.getString(R.string.partnerid));
        result.put("platform", PLATFORM);
        result.put("version", getAppVersion());
        if (params != null) {
            result.putAll(params);
        }
        return result;
    }

    // ------------------------------------------------------------------ recipes

    /**
     * The plain-text shopping list of a recipe for an email: the recipe name, then one line per
     * ingredient with its amount and name. The amount is the one the preview's rows show: for the
     * servings chosen, in the units set (the recipe's own amount and unit when there is none).
     */
    public static StringBuffer buildShoppingListText(Recipe recipe) {
        StringBuffer text = new StringBuffer();
        if (recipe == null) {
            return text;
        }
        text.append(nullToEmpty(recipe.getRecipeName())).append("\n\n");
        List<Ingredients> ingredients = recipe.getIngredients();
        if (ingredients != null) {
            for (Ingredients ingredient : ingredients) {
                StringBuilder line = new StringBuilder("- ");
                String amount = ingredient.getShoppingDescription(String.valueOf(recipe.getServingSize()),
                        recipe.getCustomServingSize(), MeasureTracker.INSTANCE.isMetricEnabled());
                if (!isBlank(amount)) {
                    line.append(amount.trim()).append(' ');
                } else {
                    if (!isBlank(ingredient.getDeal())) {
                        line.append(ingredient.getDeal().trim()).append(' ');
                    }
                    if (!isBlank(ingredient.getUnit())) {
                        line.append(ingredient.getUnit().trim()).append(' ');
                    }
                }
                line.append(nullToEmpty(ingredient.getNameForIngredientList()));
                text.append(line.toString().trim()).append('\n');
            }
        }
        return text;
    }

    /**
     * A recipe's ingredients for the React Native ingredient review, one Bundle each with the
     * fields of the ingredient ("ingredient_id", "ingredient_name", "deal", "unit", "unit_id",
     * "plural", "preparation", "substitution", "parent_id").
     */
    public static ArrayList<Bundle> toIngredientBundles(Recipe recipe) {
        ArrayList<Bundle> bundles = new ArrayList<>();
        if (recipe == null || recipe.getIngredients() == null) {
            return bundles;
        }
        for (Ingredients ingredient : recipe.getIngredients()) {
            Bundle bundle = new Bundle();
            bundle.putString("ingredient_id", ingredient.getIngredient_id());
            bundle.putString("ingredient_name", ingredient.getIngredient_name());
            bundle.putString("deal", ingredient.getDeal());
            bundle.putString("unit", ingredient.getUnit());
            bundle.putInt("unit_id", ingredient.getUnit_id());
            bundle.putString("plural", ingredient.getPlural());
            bundle.putString("preparation", ingredient.getPreparation());
            bundle.putString("substitution", ingredient.getSubstitution());
            bundle.putString("parent_id", ingredient.getParent_id());
            bundles.add(bundle);
        }
        return bundles;
    }

    // ------------------------------------------------------------------ app and session

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * The app's version name, e.g. "3.2.0"; "" when the package cannot be read.
     */
    public static String getAppVersion() {
        try {
            Context context = DorraRaApplication.getInstance();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return nullToEmpty(info.versionName);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }

    public static String getVersionName() {
        return getAppVersion();
    }

    /**
     * What the server keeps about this client, as a JSON object's text: platform, app version,
     * OS version, device, device id, locale and the push token when one has been issued
     * (InstanceIDService stores it under "FirebaseInstanceId").
     */
    public static String getClientInfo() {
        Context context = DorraRaApplication.getInstance();
        JSONObject info = new JSONObject();
        try {
            info.put("platform", PLATFORM);
            info.put("app_version", getAppVersion());
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("device_model", Build.MODEL);
            info.put("device_brand", Build.BRAND);
            info.put("device_id", new DeviceInfo(context).getDeviceId());
            info.put("locale", Locale.getDefault().toString());
            String token = PreferenceManager.getPreferences(context).getString("FirebaseInstanceId", "");
            if (!isEmpty(token)) {
                info.put("device_token", token);
            }
        } catch (JSONException e) {
            // only string values are put
        }
        return info.toString();
    }

    public static int getUserId() {
        return UserSession.getUserId();
    }

    public static boolean isLoggedIn() {
        return UserSession.isLoggedIn();
    }

    // ------------------------------------------------------------------ build switches

    /**
     * Every build of this app is made for a partner (R.string.partnerid), which gets the partner
     * layouts and the cost section.
     */
    public static boolean isPartnerBuild() {
        return !isEmpty(ResourceUtils.getString(R.string.partnerid));
    }

    public static boolean isPartner() {
        return isPartnerBuild();
    }

    /**
     * Premium content (market recipes, bundles and credits) is part of builds that show the
     * market page.
     */
    public static boolean isPremium() {
        return ResourceUtils.getBoolean(R.bool.show_market_page);
    }

    public static boolean isFollowDisabled() {
        return !ResourceUtils.getBoolean(R.bool.show_follow);
    }

    /**
     * Meal plans are kept for a user account, so a visitor who is not logged in has none.
     */
    public static boolean isMealPlanUnavailable() {
        return !UserSession.isLoggedIn();
    }

    /**
     * Partner builds show recipes in the partner's card layout (element_home_recipe_bb).
     */
    public static boolean useRecipeCardLayout() {
        return isPartnerBuild();
    }

    /**
     * Partner builds bind cookbook rows through their data-binding layout.
     */
    public static boolean useBindingLayout() {
        return isPartnerBuild();
    }
}
