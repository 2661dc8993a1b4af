package com.dorrara.basiclibrary.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Opens web pages (the password reset page and the like) outside the app, in the browser.
 */
public class UrlRouter {

    private static final String TAG = "UrlRouter";
    private static final UrlRouter INSTANCE = new UrlRouter();

    private UrlRouter() {
    }

    public static UrlRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the URL with ACTION_VIEW. An empty URL, or a device without a browser, opens nothing
     * (logged).
     */
    public void openUrl(Activity activity, String url) {
        if (activity == null || url == null || url.trim().isEmpty()) {
            Log.w(TAG, "No URL to open");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app opens " + url, e);
        }
    }
}
