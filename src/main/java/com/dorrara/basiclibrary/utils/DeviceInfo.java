package com.dorrara.basiclibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

/**
 * This device: a stable id (the system's ANDROID_ID, or a random id made once and kept in the
 * app's preferences when the system has none) and a description of the hardware and system.
 */
public class DeviceInfo {

    private static final String PREFS = "device_info";
    private static final String KEY_DEVICE_ID = "device_id";

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The same id on every call and every start of the app.
     */
    public String getDeviceId() {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            // no settings provider: use the kept id
        }
        if (id != null && id.length() > 0) {
            return id;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = preferences.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }

    /**
     * The device as a JSON object: id, platform, OS version and SDK level, brand, model, screen
     * size and density, and locale.
     */
    public JSONObject getInfo() {
        JSONObject info = new JSONObject();
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            info.put("device_id", getDeviceId());
            info.put("platform", "AND");
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("sdk_int", Build.VERSION.SDK_INT);
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("screen_width", metrics.widthPixels);
            info.put("screen_height", metrics.heightPixels);
            info.put("density", metrics.density);
            info.put("locale", Locale.getDefault().toString());
        } catch (JSONException e) {
            // only plain values are put
        }
        return info;
    }

    public JSONObject collect() {
        return getInfo();
    }
}
