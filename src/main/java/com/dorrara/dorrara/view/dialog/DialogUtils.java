/*
 * Builds the app's dialogs on CommonDialog. Each public method resolves its activity (a
 * WeakReference may give null), picks the message and button texts, and hands them to show or
 * showMessage. Both of these return early for a missing or finishing activity; otherwise build
 * wires each button to dismiss the dialog first and then call the callback's onConfirm or
 * onCancel. showAddToDialog builds its own dialog so that the caller's CommonDialog listener gets
 * the click directly.
 */
package com.dorrara.dorrara.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.dorrara.dorrara.data.market.MarketBundleDetail;
import com.dorrara.dorrara.partner.budgetbytes.R;

import java.lang.ref.WeakReference;

/**
 * The app's small dialogs, each a CommonDialog: a message with a negative (left) and a positive
 * (right) button. A button closes its dialog, then the positive one runs the caller's
 * ConfirmCallback.onConfirm (the negative one onCancel). Nothing is shown for a finishing or
 * missing activity.
 */
public class DialogUtils {

    /** The sign-in screen, named so that this class does not depend on the screens. */
    private static final String LANDING_SCREEN = "com.dorrara.dorrara.activity.LandingActivity";

    /**
     * What a confirm dialog does; onConfirm runs for the positive button.
     */
    public abstract static class ConfirmCallback {
        /**
         * Both methods do nothing by default, so callers override only the button they care about.
         */
        public void onConfirm() {
        }

        public void onCancel() {
        }
    }

    private DialogUtils() {
    }

    // ------------------------------------------------------------------ login

    /**
     * Asks a guest to log in; "Log In" opens the landing screen for a result with requestCode
     * (RESULT_OK once logged in).
     */
    public static void showLoginDialog(Context context, final int requestCode) {
        // A context that is not an activity becomes null, so show returns before onConfirm could
        // use the missing activity.
        final Activity activity = context instanceof Activity ? (Activity) context : null;
        show(activity, activity == null ? null : activity.getString(R.string.dialog_login_message),
                R.string.dialog_cancel, R.string.dialog_login_button, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // The landing screen is named by its class name at runtime, and its result
                        // comes back to this activity's onActivityResult under requestCode.
                        activity.startActivityForResult(new Intent().setClassName(activity, LANDING_SCREEN), requestCode);
                    }
                });
    }

    /**
     * Asks a guest to log in; "Log In" runs the callback.
     */
    public static void showLoginDialog(Activity activity, ConfirmCallback callback) {
        // string gives null for a null activity; show then stops at canShow before the message is
        // used.
        show(activity, string(activity, R.string.dialog_login_message),
                R.string.dialog_cancel, R.string.dialog_login_button, callback);
    }

    // ------------------------------------------------------------------ recipe preview

    /**
     * Add the recipe to a cookbook (positive) or to the meal plan (negative).
     */
    public static void showAddToDialog(Activity activity, final CommonDialog.OnDialogActionListener listener) {
        // Checked here because the getString calls below need a live activity.
        if (!canShow(activity)) {
            return;
        }
        CommonDialog dialog = new CommonDialog(activity, R.style.CommonDialog);
        dialog.setMessage(activity.getString(R.string.dialog_add_to_message));
        // The first text is the negative (left) button, so the meal plan is on the left and the
        // cookbook on the right.
        dialog.setButtonTexts(activity.getString(R.string.dialog_add_to_meal_plan),
                activity.getString(R.string.dialog_add_to_cookbook));
        dialog.setListener(new CommonDialog.OnDialogActionListener() {
            @Override
            public void onPositiveClick(CommonDialog dialog) {
                // The dialog is closed before the caller's listener runs. A null listener leaves
                // the buttons only closing the dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.onPositiveClick(dialog);
                }
            }

            @Override
            public void onNegativeClick(CommonDialog dialog) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onNegativeClick(dialog);
                }
            }
        });
        dialog.show();
    }

    /**
     * Shown on the user's first like.
     */
    public static void showFavoriteDialog(Activity activity) {
        showMessage(activity, string(activity, R.string.dialog_favorite_message));
    }

    /**
     * A bundle or recipe was unlocked; "View" runs the callback.
     */
    public static void showMarketBundleDialog(Activity activity, ImageView anchor, MarketBundleDetail bundle,
                                              ConfirmCallback callback) {
        // Checked before formatting, since getString with arguments needs the activity.
        if (!canShow(activity)) {
            return;
        }
        // A missing bundle or title is formatted as an empty title rather than "null".
        String title = bundle == null || bundle.title == null ? "" : bundle.title;
        show(activity, activity.getString(R.string.dialog_market_bundle_message, title),
                R.string.dialog_ok, R.string.dialog_view, callback);
    }

    // ------------------------------------------------------------------ confirmations

    public static void showConfirmDialog(WeakReference<Activity> activityRef, ConfirmCallback callback) {
        // A null or cleared reference gives a null activity, and then nothing is shown.
        Activity activity = activityRef == null ? null : activityRef.get();
        show(activity, string(activity, R.string.dialog_confirm_message), R.string.dialog_cancel,
                R.string.dialog_ok, callback);
    }

    /**
     * Confirms deleting the cookbook with this name.
     */
    public static void showConfirmDialog(Activity activity, String name, ConfirmCallback callback) {
        if (!canShow(activity)) {
            return;
        }
        // A null name is formatted as empty rather than "null".
        show(activity, activity.getString(R.string.dialog_delete_cookbook_message, name == null ? "" : name),
                R.string.dialog_cancel, R.string.dialog_delete, callback);
    }

    /**
     * A confirmation with its own title and message.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, ConfirmCallback callback) {
        // Joins title and message with a blank line between them; e.g. title "Delete?" and message
        // "Sure?" give the two on separate lines. An empty or null part leaves just the other, and
        // if both are missing the message is null.
        String text = title == null || title.isEmpty() ? message
                : message == null || message.isEmpty() ? title : title + "\n\n" + message;
        show(activity, text, R.string.dialog_cancel, R.string.dialog_ok, callback);
    }

    public static void showDeleteMealDialog(WeakReference<Activity> activityRef, ConfirmCallback callback) {
        Activity activity = activityRef == null ? null : activityRef.get();
        show(activity, string(activity, R.string.dialog_delete_meal_message), R.string.dialog_cancel,
                R.string.dialog_delete, callback);
    }

    public static void showEmptyMealPlanDialog(WeakReference<Activity> activityRef) {
        Activity activity = activityRef == null ? null : activityRef.get();
        // A notice only: one OK button and no callback.
        showMessage(activity, string(activity, R.string.dialog_empty_meal_plan_message));
    }

    public static void showExitTutorialDialog(Activity activity, ConfirmCallback callback) {
        show(activity, string(activity, R.string.dialog_exit_tutorial_message), R.string.dialog_cancel,
                R.string.dialog_ok, callback);
    }

    public static void showQuitDialog(WeakReference<Activity> activityRef, ConfirmCallback callback) {
        Activity activity = activityRef == null ? null : activityRef.get();
        show(activity, string(activity, R.string.dialog_quit_cooking_message), R.string.dialog_cancel,
                R.string.dialog_ok, callback);
    }

    public static void showVoiceDialog(WeakReference<Activity> activityRef, ConfirmCallback callback) {
        Activity activity = activityRef == null ? null : activityRef.get();
        show(activity, string(activity, R.string.dialog_voice_message), R.string.dialog_cancel,
                R.string.dialog_ok, callback);
    }

    // ------------------------------------------------------------------ notices

    public static void showRateRequiredDialog(Activity activity) {
        showMessage(activity, string(activity, R.string.dialog_rate_required_message));
    }

    public static void showErrorDialog(Activity activity) {
        showMessage(activity, string(activity, R.string.dialog_error_message));
    }

    public static void showLoadFailedDialog(Activity activity) {
        showMessage(activity, string(activity, R.string.dialog_load_failed_message));
    }

    public static void showServerErrorDialog(Activity activity) {
        showMessage(activity, string(activity, R.string.dialog_server_error_message));
    }

    public static void showPurchaseSuccess(Activity activity) {
        showMessage(activity, string(activity, R.string.dialog_purchase_success_message));
    }

    // ------------------------------------------------------------------ building

    private static boolean canShow(Activity activity) {
        // The single gate for every dialog here: a missing activity, or one already finishing,
        // gets no dialog.
        return activity != null && !activity.isFinishing();
    }

    private static String string(Activity activity, int resId) {
        // Null for a null activity, so the WeakReference methods can pass it on and leave the
        // check to show.
        return activity == null ? null : activity.getString(resId);
    }

    /**
     * A notice with one button that only closes it.
     */
    private static void showMessage(Activity activity, String message) {
        if (!canShow(activity)) {
            return;
        }
        // No callback, so either button just closes the notice.
        CommonDialog dialog = build(activity, message, 0, R.string.dialog_ok, null);
        dialog.show();
        // Hidden after show(), leaving OK as the only button.
        dialog.leftButton.setVisibility(android.view.View.GONE);
    }

    private static void show(Activity activity, String message, int negativeText, int positiveText,
                             ConfirmCallback callback) {
        if (!canShow(activity)) {
            return;
        }
        // Shown unchanged, with both buttons.
        build(activity, message, negativeText, positiveText, callback).show();
    }

    private static CommonDialog build(Activity activity, String message, int negativeText, int positiveText,
                                      final ConfirmCallback callback) {
        CommonDialog dialog = new CommonDialog(activity, R.style.CommonDialog);
        dialog.setMessage(message);
        // A negativeText of 0 means no negative label; it becomes empty text instead of a resource
        // lookup.
        dialog.setButtonTexts(negativeText == 0 ? "" : activity.getString(negativeText),
                activity.getString(positiveText));
        dialog.setListener(new CommonDialog.OnDialogActionListener() {
            @Override
            public void onPositiveClick(CommonDialog dialog) {
                // Dismissed before the callback, so a callback that starts a screen or another
                // dialog does so with this one already closed.
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }

            @Override
            public void onNegativeClick(CommonDialog dialog) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        // Returned unshown so that showMessage can change the buttons once it is shown.
        return dialog;
    }
}
