package com.dorrara.dorrara.react;

import android.os.Bundle;

import com.dorrara.basiclibrary.BasicLibrary;
import com.dorrara.basiclibrary.bean.units.DataTable;
import com.dorrara.basiclibrary.prefs.SharedPrefsHelper;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.manager.PreferenceManager;
import com.dorrara.dorrara.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The initial props the React Native screens (search, meal plan, review ingredients) are started
 * with: "client" (how JS reaches the server itself: the server's address, the account's tokens,
 * the API's version or key, this device and the user), the home filter tree the start cached under
 * "filter" (UpdateFilterService) and the unit tables it cached (DataTable).
 * <p>
 * Values are kept under the names of the parameters they come in as; a null value is left out.
 */
public class ReactParamsBuilder {

    /**
     * The client props of the search screen.
     *
     * @param deviceInfo the device's description (DeviceInfo), as JSON text
     * @param userId     the signed-in user, 0 for a guest
     */
    public Bundle buildClientParams(String baseUrl, String accessToken, String refreshToken, String apiVersion,
                                    String deviceInfo, String deviceId, int userId) {
        Bundle client = new Bundle();
        putText(client, "baseUrl", baseUrl);
        putText(client, "accessToken", accessToken);
        putText(client, "refreshToken", refreshToken);
        putText(client, "apiVersion", apiVersion);
        putText(client, "deviceInfo", deviceInfo);
        putText(client, "deviceId", deviceId);
        client.putInt("userId", userId);
        return client;
    }

    /**
     * The client props of the meal plan screen.
     *
     * @param apiHost     the server's address without a trailing "/"
     * @param apiKey      the app's client id
     * @param deviceInfo  the device's description (DeviceInfo), as JSON text
     * @param packageInfo the app's package and version (PackageInfoUtils), as JSON text
     * @param userId      the signed-in user, 0 for a guest
     */
    public Bundle build(String apiHost, String accessToken, String refreshToken, String apiKey,
                        String deviceInfo, String packageInfo, int userId) {
        Bundle client = new Bundle();
        putText(client, "apiHost", apiHost);
        putText(client, "accessToken", accessToken);
        putText(client, "refreshToken", refreshToken);
        putText(client, "apiKey", apiKey);
        putText(client, "deviceInfo", deviceInfo);
        putText(client, "packageInfo", packageInfo);
        client.putInt("userId", userId);
        return client;
    }

    /**
     * The client props of the review-ingredients screen.
     *
     * @param clientId      the app's client id
     * @param baseUrl       the server's address ending in "/"
     * @param clientInfo    the device and app (ClientInfoUtils), as JSON text
     * @param authorization the session's Authorization value ("Bearer ...")
     */
    public Bundle build(String clientId, String accessToken, String refreshToken, String baseUrl,
                        String deviceId, String clientInfo, String authorization) {
        Bundle client = new Bundle();
        putText(client, "clientId", clientId);
        putText(client, "accessToken", accessToken);
        putText(client, "refreshToken", refreshToken);
        putText(client, "baseUrl", baseUrl);
        putText(client, "deviceId", deviceId);
        putText(client, "clientInfo", clientInfo);
        putText(client, "authorization", authorization);
        return client;
    }

    /**
     * The cached home filter tree: one Bundle per group, with the group's fields (Title, Type,
     * Operation, SearchTerm, Icon, ...) and its tags as a list of Bundles under "SubList". Empty
     * when nothing is cached or the cache is not a filter list.
     */
    public ArrayList<Bundle> buildHomeFilters() {
        ArrayList<Bundle> filters = new ArrayList<>();
        String cached = PreferenceManager.getPreferences(DorraRaApplication.getInstance()).getString("filter", "");
        if (StringUtils.isEmpty(cached)) {
            return filters;
        }
        try {
            return toBundles(new JSONArray(cached));
        } catch (JSONException e) {
            Logger.warn("[ReactParamsBuilder] the cached filter is not a filter list: " + e.getMessage());
            return filters;
        }
    }

    /**
     * The same as buildHomeFilters.
     */
    public ArrayList<Bundle> getHomeFilter() {
        return buildHomeFilters();
    }

    /**
     * The cached unit tables (units, conversions, categories) with their fields; an empty Bundle
     * when none are cached.
     */
    public Bundle getTables() {
        String cached = SharedPrefsHelper.getPrefs(BasicLibrary.getInstance().context, DataTable.TABLE_NAME)
                .getString(DataTable.TABLE_NAME, "");
        if (StringUtils.isEmpty(cached)) {
            return new Bundle();
        }
        try {
            return toBundle(new JSONObject(cached));
        } catch (JSONException e) {
            Logger.warn("[ReactParamsBuilder] the cached tables are not a table object: " + e.getMessage());
            return new Bundle();
        }
    }

    // ------------------------------------------------------------------ JSON to Bundle

    private static void putText(Bundle bundle, String key, String value) {
        if (value != null) {
            bundle.putString(key, value);
        }
    }

    /**
     * Texts, numbers and booleans as themselves, objects as Bundles, lists of objects as lists of
     * Bundles, other lists as lists of texts; nulls are left out.
     */
    private static Bundle toBundle(JSONObject object) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.get(key);
            if (value instanceof JSONObject) {
                bundle.putBundle(key, toBundle((JSONObject) value));
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                if (array.length() > 0 && array.get(0) instanceof JSONObject) {
                    bundle.putParcelableArrayList(key, toBundles(array));
                } else {
                    ArrayList<String> texts = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        texts.add(String.valueOf(array.get(i)));
                    }
                    bundle.putStringArrayList(key, texts);
                }
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value != JSONObject.NULL) {
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }

    private static ArrayList<Bundle> toBundles(JSONArray array) throws JSONException {
        ArrayList<Bundle> bundles = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object item = array.get(i);
            if (item instanceof JSONObject) {
                bundles.add(toBundle((JSONObject) item));
            }
        }
        return bundles;
    }
}
