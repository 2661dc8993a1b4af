package com.dorrara.dorrara.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * View helpers the screens share: null-safe text setting, keyboard and status-bar handling, the
 * transaction filter style and the step timer's alert.
 */
public class ViewUtils {

    private static final String TIMER_CHANNEL = "step_timer";
    private static final int TIMER_NOTIFICATION_ID = 1001;

    /**
     * Sets the text, "" for null. A null view is ignored.
     */
    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    /**
     * Sets the text; with hideWhenEmpty an empty text hides the view (GONE) and a text shows it
     * again.
     */
    public static void setText(TextView view, CharSequence text, boolean hideWhenEmpty) {
        if (view == null) {
            return;
        }
        if (hideWhenEmpty) {
            view.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        setText(view, text);
    }

    public static void applyText(TextView view, String text, boolean hideWhenEmpty) {
        setText(view, text, hideWhenEmpty);
    }

    /**
     * Article body text, which may carry simple HTML markup (bold, italics, line breaks); plain
     * text is set as it is.
     */
    public static void applyContent(TextView view, String content, boolean hideWhenEmpty) {
        if (content != null && content.contains("<")) {
            CharSequence html = Build.VERSION.SDK_INT >= 24
                    ? Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(content);
            setText(view, html, hideWhenEmpty);
        } else {
            setText(view, content, hideWhenEmpty);
        }
    }

    /**
     * Adds the status bar's height to the view's top padding, for content drawn under a
     * translucent status bar.
     */
    public static void applyStatusBarPadding(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        int height = 0;
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            height = activity.getResources().getDimensionPixelSize(resId);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(),
                view.getPaddingBottom());
    }

    public static void adjustView(Activity activity, View view) {
        applyStatusBarPadding(activity, view);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * A search screen opens without the keyboard, and the keyboard pans the content instead of
     * resizing it.
     */
    public static void setup(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Filter buttons as text tabs: no radio circle, the checked one in the primary colour, the
     * others grey.
     */
    public static void applyStyle(RadioButton... buttons) {
        ColorStateList colors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{ResourceUtils.getColor(R.color.colorPrimary), ResourceUtils.getColor(R.color.grey_a9)});
        for (RadioButton button : buttons) {
            if (button != null) {
                button.setButtonDrawable(null);
                button.setTextColor(colors);
            }
        }
    }

    /**
     * The step timer ran out while the cooking screen was in the background: a notification that
     * brings the screen back to the front.
     */
    public static void showTimerAlert(Activity activity) {
        if (activity == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(TIMER_CHANNEL, "Step timer",
                    NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, TIMER_CHANNEL)
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(ResourceUtils.getAppName(activity))
                .setContentText("Your step timer is done.")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(TIMER_NOTIFICATION_ID, builder.build());
    }
}
