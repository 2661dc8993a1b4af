/*
 * Turns a push notification payload into navigation: handleNotification parses the payload, gets
 * its type from the numeric T field through parseType, and calls a handler that reads the target
 * id, query or URL under the type's key and asks ActivityRouter, via getNotifier, to open the
 * matching screen with NOTIFICATION as the source. buildPayload builds a payload from a type and a
 * value, and isEarnBadge and isEnabled answer questions about a payload and about the user
 * setting. One shared instance is created lazily; the constructor and getNotifier are protected,
 * so a subclass can supply another router.
 */
package com.dorrara.dorrara.common.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.JsonWriter;

import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.common.enums.ActivityType;
import com.dorrara.dorrara.common.enums.NotificationType;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.data.network.JSONResponse;

import java.io.StringWriter;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationManager {
    /**
     * volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    protected static volatile NotificationManager instance = null;

    /**
     * return single instance of notification manager
     */
    public static NotificationManager getInstance() {
        if (instance == null) {
            synchronized (NotificationManager.class) {
                if (instance == null) {
                    instance = new NotificationManager();
                }
            }
        }
        return instance;
    }

    protected NotificationManager() {
    }

    private void handleFollow(Context context, JSONObject jsonObject) {
        int follow = 0;
        try {
            // Tries a JSON number first, then a numeric string; if both fail, follow stays 0 and
            // the profile screen still opens.
            follow = jsonObject.getInt(NotificationType.NOTIFICATION_FOLLOW.getKey());
        } catch (Exception e) {
            try {
                follow = Integer.parseInt(jsonObject.getString(NotificationType.NOTIFICATION_FOLLOW.getKey()));
            } catch (Exception e1) {
            }
        }
        getNotifier().getNavigator().navigate(new WeakReference<>(context), ActivityType.NOTIFICATION, ActivityType.PROFILE,
                follow);
    }

    private void handleRecipe(Context context, JSONObject jsonObject) {
        int recipe = 0;
        try {
            recipe = jsonObject.getInt(NotificationType.NOTIFICATION_RECIPE.getKey());
        } catch (JSONException e) {
            try {
                recipe = Integer.parseInt(jsonObject.getString(NotificationType.NOTIFICATION_RECIPE.getKey()));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // The recipe-like types all use key R, the same as NOTIFICATION_RECIPE, so one reader fits
        // them; a missing or unparsable id stays 0 and opens nothing.
        if (recipe != 0) {
            getNotifier().getNavigator().navigate(new WeakReference<>(context), ActivityType.NOTIFICATION, ActivityType.RECIPE,
                    recipe);
        }
    }

    private void handleSearch(Context context, JSONObject jsonObject) {
        String queryStr = "";
        try {
            // A missing key leaves the query empty and the search screen still opens; the query is
            // passed twice, followed by 1.
            queryStr = jsonObject.getString(NotificationType.NOTIFICATION_SEARCH_RECIPE.getKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getNotifier().getNavigator().navigate(new WeakReference<>(context), ActivityType.NOTIFICATION, ActivityType.SEARCH_RESULT,
                queryStr, queryStr, 1);
    }

    private void handleWiki(Context context, JSONObject jsonObject) {
        try {
            // Any failure to read W skips navigation.
            int wiki = jsonObject.getInt(NotificationType.NOTIFICATION_WIKI.getKey());
            getNotifier().getNavigator().navigate(new WeakReference<>(context), ActivityType.NOTIFICATION, ActivityType.WIKI,
                    wiki);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleUrl(final Context context, JSONObject jsonObject) {
        try {
            // Serves both URL and YOUTUBE, whose keys are both URL.
            String url = jsonObject.getString(NotificationType.NOTIFICATION_URL.getKey());
            getNotifier().getNavigator().navigate(new WeakReference<>(context), ActivityType.NOTIFICATION, ActivityType.WEB,
                    url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String buildPayload(NotificationType type, String value) {
        String result;
        // For NOTIFICATION_RECIPE and "42" this yields {"data":{"T":997,"R":"42"}}; the value is
        // always written as a string, and any writer failure gives {}.
        try {
            StringWriter writer = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(writer);

            jsonWriter.beginObject(); // root start

            jsonWriter.name("data");
            jsonWriter.beginObject();
            jsonWriter.name("T").value(type.getId());
            jsonWriter.name(type.getKey()).value(value);
            jsonWriter.endObject();


            jsonWriter.endObject(); // root end

            jsonWriter.close();

            result = writer.toString();
            writer.flush();
            writer.close();

        } catch (Exception e) {
            result = "{}";
            e.printStackTrace();
        }
        return result;
    }

    public void handleNotification(Context context, String payload) {
        JSONResponse response = new JSONResponse(payload, false);

        JSONObject jsonObject = new JSONObject();

        if (response != null) {
            jsonObject = response.getJSONObject();
        }

        // A null object from JSONResponse stops handling here.
        if (jsonObject == null) {
            return;
        }

        // The payload is parsed a second time to read its type.
        NotificationType type = parseType(payload);

        // INVALID, DO_ACTIVITIES, EARN_BADGE and CURATION have no case and do nothing.
        switch (type) {
            case NOTIFICATION_SEARCH_RECIPE:
                handleSearch(context, jsonObject);
                break;
            case NOTIFICATION_FOLLOW:
                handleFollow(context, jsonObject);
                break;
            case NOTIFICATION_UPLOAD:
            case NOTIFICATION_LIKED:
            case NOTIFICATION_REVIEW:
            case NOTIFICATION_COMMENT:
            case NOTIFICATION_RECIPE:
            case NOTIFICATION_COOKBOOK:
            case NOTIFICATION_COOK_OVER:
                handleRecipe(context, jsonObject);
                break;
            case NOTIFICATION_WIKI:
                handleWiki(context, jsonObject);
                break;
            case NOTIFICATION_URL:
                handleUrl(context, jsonObject);
                break;
            case NOTIFICATION_ARTICLE:
                handleArticle(context, jsonObject);
                break;
            case NOTIFICATION_MARKET:
                handleMarket(context, jsonObject);
                break;
            case NOTIFICATION_YOUTUBE:
                handleUrl(context, jsonObject);
                break;
        }
    }

    public void handleArticle(Context context, JSONObject jsonObject) {
        try {
            String article = jsonObject.getString(NotificationType.NOTIFICATION_ARTICLE.getKey());

            // Integer.valueOf throws for a non-numeric article value, and the catch then skips
            // navigation.
            getNotifier().getNavigator().navigate(new WeakReference<>(context), ActivityType.NOTIFICATION,
                    ActivityType.ARTICLE, Integer.valueOf(article));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleMarket(Context context, JSONObject jsonObject) {
        try {
            // The payload isn't read; every market notification opens the market home.
            getNotifier().getNavigator().navigate(new WeakReference<>(context), ActivityType.NOTIFICATION,
                    ActivityType.HOME_MARKET);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static NotificationType parseType(String payload) {
        NotificationType type = NotificationType.NOTIFICATION_INVALID;
        try {
            JSONObject jsonObject = new JSONResponse(payload, false).getJSONObject();
            // getInt throws when T is absent, leaving INVALID.
            int t = jsonObject.getInt("T");
            NotificationType parsed = NotificationType.fromId(t);
            // unknown ids keep the invalid type
            if (parsed != null) {
                type = parsed;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    public static boolean isEarnBadge(String payload) {
        try {
            // Passes true where the other parsers pass false; a null object or a missing T returns
            // false.
            JSONObject jsonObject = new JSONResponse(payload, true).getJSONObject();
            if (jsonObject != null) {
                int t = jsonObject.getInt("T");
                return t == NotificationType.NOTIFICATION_EARN_BADGE.getId();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isEnabled() {
        SharedPreferences pref = getPreferences();
        // Notifications count as on until false is stored under this key.
        return pref.getBoolean("NOTIFICATIONS_KEY", true);
    }

    private static SharedPreferences getPreferences() {
        SharedPreferences pref = PreferenceManager.getSharedPreferences(DorraRaApplication.getInstance(),
                "NOTIFICATIONS_ENABLED");
        return pref;
    }

    /**
     * Every handler navigates through this one router lookup.
     */
    protected ActivityRouter getNotifier() {
        return ActivityRouter.getInstance();
    }
}
