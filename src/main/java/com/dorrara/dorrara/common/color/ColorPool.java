package com.dorrara.dorrara.common.color;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorrara.basiclibrary.bean.units.DataTable;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxCommonAPI;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.data.theme.Theme;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * The partner's theme from the server (GET v3/theme/): a pool of colours by number,
 * {"colors": {"3": "2E7D32", ...}}, and named text styles, {"themes": {"MarketHome_SwitchTitle":
 * {...}}}, each a data/theme/Theme whose colour fields are numbers in the pool. init loads it (UpdateThemeService
 * at start); the last theme received is kept in preferences and used until a new one arrives, so
 * a start without the network still has it. Without any theme, getTheme gives null (the view
 * keeps its layout style) and getHex the default colour.
 */
public class ColorPool {

    /** The colour of a number missing from the pool: black, as RRGGBB. */
    public static final String DEFAULT_HEX = "000000";

    private static final String PREFS = "theme";
    private static final String KEY_THEME = "theme";

    private static volatile ColorPool instance;

    private final Map<String, String> colors = new HashMap<>();
    private final Map<String, Theme> themes = new HashMap<>();
    private boolean cacheRead;

    public static ColorPool getInstance() {
        if (instance == null) {
            synchronized (ColorPool.class) {
                if (instance == null) {
                    instance = new ColorPool();
                }
            }
        }
        return instance;
    }

    protected ColorPool() {
    }

    /**
     * Fetches the theme of this app's partner; on success it replaces the pool, is kept for later
     * starts, and onCreated is called, on failure onFailed (the kept theme stays in use). Both
     * come on the main thread.
     */
    public void init(final DataTable.DataTableCreated callback) {
        RxApiFactory.create(RxCommonAPI.class)
                .getTheme(null, ResourceUtils.getString(R.string.partnerid), StringUtils.PLATFORM)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody body) {
                        String json = null;
                        try {
                            json = body == null ? null : body.string();
                        } catch (IOException e) {
                            Logger.log("ColorPool : theme not read: " + e.getMessage());
                        }
                        if (json != null && load(json)) {
                            preferences().edit().putString(KEY_THEME, json).apply();
                            if (callback != null) {
                                callback.onCreated();
                            }
                        } else if (callback != null) {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.log("ColorPool : theme not loaded: " + e.getMessage());
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });
    }

    /**
     * The colour with this number as RRGGBB (without "#"), DEFAULT_HEX when there is none.
     */
    public synchronized String getHex(int key) {
        readCache();
        String hex = colors.get(String.valueOf(key));
        return StringUtils.isEmpty(hex) ? DEFAULT_HEX : hex;
    }

    /**
     * The text style of this name, or null when the theme has none.
     */
    public synchronized Theme getTheme(String name) {
        readCache();
        return name == null ? null : themes.get(name);
    }

    private SharedPreferences preferences() {
        return DorraRaApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void readCache() {
        if (!cacheRead) {
            cacheRead = true;
            try {
                String json = preferences().getString(KEY_THEME, null);
                if (json != null) {
                    load(json);
                }
            } catch (RuntimeException e) {
                Logger.log("ColorPool : kept theme not read: " + e.getMessage());
            }
        }
    }

    /**
     * Replaces the pool with the theme in this JSON; false (pool unchanged) when it is no theme.
     */
    private synchronized boolean load(String json) {
        JsonObject root;
        try {
            JsonElement element = new JsonParser().parse(json);
            if (!element.isJsonObject()) {
                return false;
            }
            root = element.getAsJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
        Map<String, String> newColors = new HashMap<>();
        Map<String, Theme> newThemes = new HashMap<>();
        Gson gson = new Gson();
        try {
            if (root.has("colors") && root.get("colors").isJsonObject()) {
                for (Map.Entry<String, JsonElement> color : root.getAsJsonObject("colors").entrySet()) {
                    String hex = color.getValue().getAsString().trim();
                    newColors.put(color.getKey(), hex.startsWith("#") ? hex.substring(1) : hex);
                }
            }
            if (root.has("themes") && root.get("themes").isJsonObject()) {
                for (Map.Entry<String, JsonElement> theme : root.getAsJsonObject("themes").entrySet()) {
                    newThemes.put(theme.getKey(), gson.fromJson(theme.getValue(), Theme.class));
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        cacheRead = true;
        colors.clear();
        colors.putAll(newColors);
        themes.clear();
        themes.putAll(newThemes);
        return true;
    }
}
