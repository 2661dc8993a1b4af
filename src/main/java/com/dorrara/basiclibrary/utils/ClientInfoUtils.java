package com.dorrara.basiclibrary.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * This client for the React Native screens: the device (DeviceInfo) and the app's package and
 * version, as one JSON object's text; "{}" when the context is gone.
 */
public class ClientInfoUtils {

    public static String getClientInfo(WeakReference<? extends Context> contextRef) {
        Context context = contextRef == null ? null : contextRef.get();
        if (context == null) {
            return "{}";
        }
        JSONObject info = new DeviceInfo(context).getInfo();
        try {
            info.put("package", context.getPackageName());
            info.put("app_version", PackageInfoUtils.getVersionName(context));
        } catch (JSONException e) {
            // only plain values are put
        }
        return info.toString();
    }
}
