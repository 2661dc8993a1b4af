package com.dorrara.dorrara.common.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.common.manager.NotificationManager;
import com.dorrara.dorrara.session.UserSession;

import java.io.Serializable;

/**
 * Opens screens. Two ways:
 * <ul>
 * <li>By route name: getNavigator() (and getRouter(), getLauncher(), builder(), the names the
 * screens use) hands out the app's one navigator, NavigationManager, whose
 * navigate/open(context, from, to, args...) knows every route.</li>
 * <li>As a builder: getInstance() gives a new router; put extras (putExtra, withExtra, withId =
 * "id", withExtras/withBundle), the target (a class with target/to/setTarget/withTarget, or a
 * route name with targetPath/withPath), flags, then start/navigate it. With forResult the target
 * is started for a result, and the callback hears it when the target finishes: a small
 * fragment without a view is added to the starting activity to receive the result, so the
 * activity need not forward it. (The callback does not survive the activity being recreated.)</li>
 * </ul>
 * getDeepLinkHandler() handles a push notification's payload the way a tap on it would, and
 * checkLogin sends a visitor to log in.
 */
public class ActivityRouter {

    private static final String RESULT_FRAGMENT_TAG = "ActivityRouter.result";

    private final Bundle extras = new Bundle();
    private Class<?> targetClass;
    private String targetPath;
    private int flags;
    private int requestCode = -1;
    private ActivityResultCallback resultCallback;

    /**
     * Hears the result of a screen started with forResult.
     */
    public interface ActivityResultCallback {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Opens what a push notification's payload ({"data":{"T":type,...}}, see
     * NotificationManager.buildPayload) points at.
     */
    public static class DeepLinkHandler {
        public void handle(Context context, String payload) {
            if (context == null || payload == null || payload.isEmpty()) {
                return;
            }
            Logger.log("DeepLinkHandler : " + payload);
            NotificationManager.getInstance().handleNotification(context, payload);
        }
    }

    public static ActivityRouter getInstance() {
        return new ActivityRouter();
    }

    public static ActivityRouter newInstance() {
        return new ActivityRouter();
    }

    public static ActivityRouter getDefault() {
        return new ActivityRouter();
    }

    // ------------------------------------------------------------------ the navigator

    public NavigationManager getNavigator() {
        return NavigationManager.getInstance();
    }

    public NavigationManager getRouter() {
        return NavigationManager.getInstance();
    }

    public NavigationManager getLauncher() {
        return NavigationManager.getInstance();
    }

    public NavigationManager builder() {
        return NavigationManager.getInstance();
    }

    public DeepLinkHandler getDeepLinkHandler() {
        return new DeepLinkHandler();
    }

    /**
     * True when a user is logged in; otherwise the landing screen opens to log in and false is
     * returned (UserSession.checkLogin).
     */
    public boolean checkLogin(Context context) {
        return UserSession.checkLogin(context);
    }

    /**
     * Forgets what this router was given so far (extras, target, flags, result request), for a
     * fresh navigation.
     */
    public ActivityRouter prepareNavigation() {
        extras.clear();
        targetClass = null;
        targetPath = null;
        flags = 0;
        requestCode = -1;
        resultCallback = null;
        return this;
    }

    // ------------------------------------------------------------------ extras

    public ActivityRouter putExtra(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public ActivityRouter putExtra(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public ActivityRouter putExtra(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public ActivityRouter withExtra(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    /**
     * An extra of the value's own type (text, number, boolean, Parcelable, Serializable); null
     * is put as a null text.
     */
    public ActivityRouter withExtra(String key, Object value) {
        if (value == null || value instanceof String) {
            extras.putString(key, (String) value);
        } else if (value instanceof Integer) {
            extras.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            extras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Bundle) {
            extras.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            extras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            extras.putSerializable(key, (Serializable) value);
        } else {
            extras.putString(key, value.toString());
        }
        return this;
    }

    /**
     * The id of what the target shows, as the extra "id".
     */
    public ActivityRouter withId(int id) {
        extras.putInt("id", id);
        return this;
    }

    public ActivityRouter withExtras(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    public ActivityRouter withBundle(Bundle bundle) {
        return withExtras(bundle);
    }

    public ActivityRouter withFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    // ------------------------------------------------------------------ target

    public ActivityRouter target(Class<?> target) {
        this.targetClass = target;
        this.targetPath = null;
        return this;
    }

    public ActivityRouter to(Class<?> target) {
        return target(target);
    }

    public ActivityRouter setTarget(Class<?> target) {
        return target(target);
    }

    public ActivityRouter withTarget(Class<?> target) {
        return target(target);
    }

    /**
     * The target by route name, e.g. R.string.activity_preview ("PreviewActivity").
     */
    public ActivityRouter targetPath(String path) {
        this.targetPath = path;
        this.targetClass = null;
        return this;
    }

    public ActivityRouter withPath(String path) {
        return targetPath(path);
    }

    public ActivityRouter forResult(int requestCode, ActivityResultCallback callback) {
        this.requestCode = requestCode;
        this.resultCallback = callback;
        return this;
    }

    // ------------------------------------------------------------------ start

    /**
     * The intent for the target with the extras and flags given; null when there is no target
     * or the route is unknown.
     */
    public Intent buildIntent(Context context) {
        Intent intent;
        if (targetClass != null) {
            intent = new Intent(context, targetClass);
        } else if (targetPath != null) {
            intent = NavigationManager.getInstance().buildIntent(context, targetPath);
        } else {
            intent = null;
        }
        if (intent == null) {
            Logger.log("ActivityRouter : nothing to open (target " + targetPath + ")");
            return null;
        }
        intent.putExtras(extras);
        if (flags != 0) {
            intent.addFlags(flags);
        }
        return intent;
    }

    /**
     * Starts the target; after forResult, for a result that goes to the callback.
     */
    public void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = buildIntent(context);
        if (intent == null) {
            return;
        }
        if (requestCode >= 0 && context instanceof Activity) {
            startForCallback((Activity) context, intent);
        } else {
            NavigationManager.getInstance().start(context, intent);
        }
    }

    public void navigate(Context context) {
        start(context);
    }

    /**
     * Starts the target for a result that comes to the activity's own onActivityResult.
     */
    public void startForResult(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = buildIntent(activity);
        if (intent == null) {
            return;
        }
        if (!NavigationManager.isInApp(activity, intent)) {
            Logger.log("ActivityRouter : " + intent.getComponent().getClassName() + " is not in the app, skipped");
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.log("ActivityRouter : no screen for " + intent + ", skipped");
        }
    }

    private void startForCallback(Activity activity, Intent intent) {
        if (!NavigationManager.isInApp(activity, intent)) {
            Logger.log("ActivityRouter : " + intent.getComponent().getClassName() + " is not in the app, skipped");
            return;
        }
        try {
            if (activity instanceof FragmentActivity) {
                FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
                ResultFragment fragment = new ResultFragment();
                fragment.callback = resultCallback;
                manager.beginTransaction().add(fragment, RESULT_FRAGMENT_TAG).commitNowAllowingStateLoss();
                fragment.startActivityForResult(intent, requestCode);
            } else {
                android.app.FragmentManager manager = activity.getFragmentManager();
                PlatformResultFragment fragment = new PlatformResultFragment();
                fragment.callback = resultCallback;
                manager.beginTransaction().add(fragment, RESULT_FRAGMENT_TAG).commitAllowingStateLoss();
                manager.executePendingTransactions();
                fragment.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            Logger.log("ActivityRouter : no screen for " + intent + ", skipped");
        }
    }

    /**
     * Receives one result for a FragmentActivity, hands it to the callback and removes itself.
     */
    public static class ResultFragment extends Fragment {
        ActivityResultCallback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            ActivityResultCallback listener = callback;
            callback = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (listener != null) {
                listener.onResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The same for an activity that is no FragmentActivity.
     */
    @SuppressWarnings("deprecation")
    public static class PlatformResultFragment extends android.app.Fragment {
        ActivityResultCallback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            ActivityResultCallback listener = callback;
            callback = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (listener != null) {
                listener.onResult(requestCode, resultCode, data);
            }
        }
    }
}
