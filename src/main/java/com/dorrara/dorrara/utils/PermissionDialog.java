package com.dorrara.dorrara.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.partner.budgetbytes.R;

import java.lang.ref.WeakReference;

/**
 * The tip shown when a permission was denied for good (the system will not ask again): it says
 * why the permission is needed, and its button opens the app's page in the system settings with
 * the caller's request code, so the caller's onActivityResult hears the return and calls
 * onSettingsReturned / checkPermission / dismiss. One tip at a time.
 */
public class PermissionDialog {

    private static volatile PermissionDialog instance;

    private PopupWindow popupWindow;
    private WeakReference<Activity> activityRef;
    private String permission;

    public static PermissionDialog getInstance() {
        if (instance == null) {
            synchronized (PermissionDialog.class) {
                if (instance == null) {
                    instance = new PermissionDialog();
                }
            }
        }
        return instance;
    }

    private PermissionDialog() {
    }

    /**
     * Shows the tip (layout with tv_permission_title/content/cancel/ok) over parent, or over the
     * activity's window when parent is null.
     */
    public void show(final Activity activity, String permission, int layoutId, String title, String content,
                     View parent, final int requestCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismiss(null);
        this.activityRef = new WeakReference<>(activity);
        this.permission = permission;

        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        ((TextView) view.findViewById(R.id.tv_permission_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_permission_content)).setText(content);
        view.findViewById(R.id.tv_permission_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(activity);
            }
        });
        view.findViewById(R.id.tv_permission_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings(activity, requestCode);
            }
        });

        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(false);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupWindow == popup) {
                    popupWindow = null;
                    activityRef = null;
                }
            }
        });
        popupWindow = popup;

        final View anchor = parent != null ? parent : activity.getWindow().getDecorView();
        if (anchor.getWindowToken() != null) {
            popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        } else {
            // Not attached yet (e.g. still in onCreate): show once the window is there.
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    if (popupWindow == popup && !activity.isFinishing() && anchor.getWindowToken() != null) {
                        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
                    }
                }
            });
        }
    }

    /**
     * The same tip as show.
     */
    public void showTip(Activity activity, String permission, int layoutId, String title, String content,
                        View parent, int requestCode) {
        show(activity, permission, layoutId, title, content, parent, requestCode);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Closes the tip of activity (of any activity when null).
     */
    public void dismiss(Activity activity) {
        Activity owner = activityRef == null ? null : activityRef.get();
        if (activity != null && owner != null && owner != activity) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (RuntimeException e) {
                Logger.warn("[PermissionDialog] dismiss: " + e.getMessage());
            }
        }
        popupWindow = null;
        activityRef = null;
    }

    /**
     * After the settings page: the tip closes once the permission is granted and stays otherwise,
     * so the user can open the settings again or cancel.
     */
    public void checkPermission(Activity activity) {
        if (activity == null || permission == null
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            dismiss(activity);
        }
    }

    /**
     * Back from the settings page the tip was opened for.
     */
    public void onSettingsReturned(Activity activity) {
        checkPermission(activity);
    }

    private void openSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.warn("[PermissionDialog] no settings page: " + e.getMessage());
            dismiss(activity);
        }
    }
}
