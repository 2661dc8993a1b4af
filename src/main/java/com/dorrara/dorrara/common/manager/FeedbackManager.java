package com.dorrara.dorrara.common.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;

import java.lang.ref.WeakReference;

/**
 * The feedback prompt of the home screen, asked when the rating prompt is not. Every home launch
 * counts a visit; at the FEEDBACK_VISITS-th visit the prompt asks for feedback by email. "Send
 * Feedback" opens a mail to the support address and ends the prompts; after "Not Now" the count
 * starts again. The counts are kept in the "feedback" preferences.
 */
public class FeedbackManager {

    private static final String PREFS = "feedback";
    private static final String KEY_VISITS = "visit_count";
    private static final String KEY_DONE = "feedback_sent";

    /** Home visits before the prompt is asked (again). */
    private static final int FEEDBACK_VISITS = 10;

    /**
     * Counts this visit and shows the prompt when it is due. Nothing happens for a finished
     * activity or once feedback was sent.
     */
    public void showFeedback(WeakReference<Activity> activityRef) {
        final Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final SharedPreferences prefs = PreferenceManager.getPreferences(activity, PREFS);
        if (prefs.getBoolean(KEY_DONE, false)) {
            return;
        }
        int visits = prefs.getInt(KEY_VISITS, 0) + 1;
        if (visits < FEEDBACK_VISITS) {
            prefs.edit().putInt(KEY_VISITS, visits).apply();
            return;
        }
        // Asking starts the count again, so "Not Now" or Back asks again FEEDBACK_VISITS visits later.
        prefs.edit().putInt(KEY_VISITS, 0).apply();
        String appName = ResourceUtils.getString(activity, R.string.app_name);
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.feedback_prompt_title, appName))
                .setMessage(R.string.feedback_prompt_message)
                .setPositiveButton(R.string.feedback_prompt_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONE, true).apply();
                        sendFeedback(activity);
                    }
                })
                .setNegativeButton(R.string.feedback_prompt_later, null)
                .show();
    }

    /**
     * A mail to the support address; mailto: limits the choice to email apps.
     */
    private void sendFeedback(Activity activity) {
        String address = ResourceUtils.getString(activity, R.string.contact_email_address);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, ResourceUtils.getString(activity, R.string.contact_email_subject));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("[FeedbackManager] no email app: " + e.getMessage());
        }
    }
}
