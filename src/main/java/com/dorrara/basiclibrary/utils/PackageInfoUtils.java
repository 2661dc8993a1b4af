/*
 * Builds the app package's JSON text from PackageManager: name, version name and version code,
 * each getter reading through one lookup that yields null on failure, so the fields fall back to
 * "" and 0 instead of throwing.
 */
package com.dorrara.basiclibrary.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The app's package for the React Native screens: name, version name and version code as one
 * JSON object's text; "{}" when the context is gone.
 */
public class PackageInfoUtils {

    public static String getPackageInfo(WeakReference<Context> contextRef) {
        Context context = contextRef == null ? null : contextRef.get();
        JSONObject info = new JSONObject();
        if (context == null) {
            return info.toString();
        }
        // JSONObject.put throws only for non-finite doubles or a null key, neither of which can
        // occur here.
        try {
            info.put("package", context.getPackageName());
            info.put("version_name", getVersionName(context));
            info.put("version_code", getVersionCode(context));
        } catch (JSONException e) {
            // only plain values are put
        }
        return info.toString();
    }

    /**
     * Package-private so ClientInfoUtils can reuse it; "" covers both a failed lookup and a
     * missing version name.
     */
    static String getVersionName(Context context) {
        PackageInfo info = read(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    private static int getVersionCode(Context context) {
        PackageInfo info = read(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo read(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
