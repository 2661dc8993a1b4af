package com.dorrara.dorrara.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.dorrara.dorrara.DorraRaApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * The app's resources read through DorraRaApplication.getInstance() (or a given context), unit
 * conversions for the current screen, and the device checks the screens adapt to (tablet, low-end
 * device).
 */
public class ResourceUtils {

    private static Context context() {
        return DorraRaApplication.getInstance();
    }

    public static Resources getResources() {
        return context().getResources();
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * The string in the context's language, for texts handed to the outside (e.g. a URL to open
     * in the browser).
     */
    public static String getLocalizedString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * The context's language as a locale tag, e.g. "en" or "en-US".
     */
    public static String getLocale(Context context) {
        Locale locale;
        Configuration configuration = context.getResources().getConfiguration();
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            locale = configuration.getLocales().get(0);
        } else {
            locale = configuration.locale;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String country = locale.getCountry();
        return StringUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    public static String[] getStringArray(Context context, int resId) {
        return context.getResources().getStringArray(resId);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static boolean getBoolean(int resId) {
        return getResources().getBoolean(resId);
    }

    public static boolean getBoolean(Context context, int resId) {
        return context.getResources().getBoolean(resId);
    }

    public static boolean getBool(int resId) {
        return getBoolean(resId);
    }

    public static boolean readBoolean(Context context, int resId) {
        return getBoolean(context, resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context(), resId);
    }

    /**
     * A raw resource's text (UTF-8), e.g. the bundled recipes and chronicle JSON; "" when it
     * cannot be read.
     */
    public static String readRawText(int resId) {
        InputStream in = null;
        try {
            in = getResources().openRawResource(resId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException | Resources.NotFoundException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing left to read
                }
            }
        }
    }

    public static String readRawString(int resId) {
        return readRawText(resId);
    }

    // ------------------------------------------------------------------ units

    public static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static float spToPx(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public static float pxToSp(float px) {
        return px / getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * The largest value, e.g. the last visible position over a staggered grid's columns; -1 for
     * none.
     */
    public static int maxValue(int[] values) {
        int max = -1;
        if (values != null) {
            for (int value : values) {
                max = Math.max(max, value);
            }
        }
        return max;
    }

    public static int maxOf(int[] values) {
        return maxValue(values);
    }

    // ------------------------------------------------------------------ device

    /**
     * A screen at least 600dp wide on its short side.
     */
    public static boolean isTablet() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * A device that reports itself as low on memory: it gets still images instead of videos and
     * no parallax.
     */
    public static boolean isLowEndDevice() {
        ActivityManager manager = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && android.os.Build.VERSION.SDK_INT >= 19 && manager.isLowRamDevice();
    }

    /**
     * The reduced mode of the sign-up screen (still background), the same test as
     * isLowEndDevice.
     */
    public static boolean isAlternateMode() {
        return isLowEndDevice();
    }

    public static boolean isParallaxDisabled() {
        return isLowEndDevice();
    }

    /**
     * The in-screen tutorial tips are placed for phones; tablets skip them, as MainActivity does
     * for its shopping-list tip.
     */
    public static boolean isTutorialDisabled() {
        return isTablet();
    }
}
