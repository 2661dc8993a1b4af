/*
 * Sets up the application process and tracks its use. The constructor stores a static instance,
 * attachBaseContext starts a launch clock, and onCreate wires activity callbacks, SDKs and library
 * singletons and resets caches. The callbacks count started activities to time each foreground
 * session, send an analytics screen view on every resume, and keep weak references to live
 * activities keyed by their toString value.
 */
package com.dorrara.dorrara;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.dorrara.basiclibrary.BasicLibrary;
import com.dorrara.basiclibrary.network.NetworkManager;
import com.dorrara.dorrara.chronicle.ChronicleStorage;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.manager.PurchaseManager;
import com.dorrara.dorrara.data.mealplan.MealPlanner;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.recipe.RecipeCache;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;

public class DorraRaApplication extends MultiDexApplication {

    /**
     * Set when the first activity starts and cleared when the last one stops.
     */
    protected Date foregroundStart;

    /**
     * Rises in onActivityStarted and falls in onActivityStopped; reaching 0 or below ends a
     * foreground session.
     */
    protected int startedActivityCount = 0;

    protected static DorraRaApplication instance;

    private long startTime;

    private Tracker tracker;

    /**
     * Weak values so the map never keeps a destroyed activity in memory.
     */
    private HashMap<String,WeakReference<Activity>> activityRefs = new HashMap<>(5);

    public DorraRaApplication() {
        instance = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        startTime = SystemClock.elapsedRealtime();
    }

    public void reportLaunchTime(String type) {
        // Reports only once per process, because startTime is zeroed after the first call.
        // Example: attached at 1000 ms elapsed and called at 3500 ms, it reports 2500 ms.
        if (startTime != 0) {
            long time = SystemClock.elapsedRealtime() - startTime;
            Logger.log("AppLaunchTime :" + time + " type :" + type);
            AnalyticsManager.getInstance().trackLaunchTime((int) time, type);
            startTime = 0;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before anything else so the first activity's start is counted.
        registerLifecycleCallbacks();
        initSdks();
        // Installs a VM policy built with no options set.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        BasicLibrary.init(this, getResources().getString(R.string.partnerid));
        NetworkManager.init(this,getResources().getString(R.string.server_url),getResources().getString(R.string.stage_server_url),getResources().getString(R.string.authorization_id),getResources().getString(R.string.authorization_secret));
        NetworkManager.getInstance().setDebugMode(false);
        // The chronicles header starts from page 1 in every new process.
        ChronicleStorage.INSTANCE.clear();
        // A new process keeps no recipe in memory; the copies on disk stay.
        RecipeCache.getInstance().clear();
        // A new process reads the meal plan from its store again.
        MealPlanner.INSTANCE.load();
        // A new process knows no purchase until the start loads them.
        PurchaseManager.getInstance().clear();
    }

    /**
     * Synchronized so concurrent callers get the same lazily built tracker.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
            tracker.enableExceptionReporting(true);
        }
        return tracker;
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
                // Duration is whole seconds by integer division: a start at 0 ms and stop at 90500
                // ms gives 90.
                if (startedActivityCount <= 0) {
                    Date foregroundEnd = new Date();
                    int duration = (int) ((foregroundEnd.getTime() - foregroundStart.getTime()) / 1000);
                    AnalyticsManager.getInstance().trackSessionDuration(duration);
                    foregroundStart = null;
                }
                Logger.log(" DorraRaApplication : "+activity.getLocalClassName()+"    ------------------------    onActivityStopped");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only the first visible activity opens a session; later starts just add to the
                // count.
                if (startedActivityCount == 0) {
                    foregroundStart = new Date();
                }
                Logger.log(" DorraRaApplication : "+activity.getLocalClassName()+"    ------------------------    onActivityStarted");
                startedActivityCount++;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Logger.log(" DorraRaApplication : "+activity.getLocalClassName()+"    ------------------------    onActivitySaveInstanceState");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The shared tracker is relabelled on each resume before sending, so the screen
                // view names the resumed activity.
                Tracker tracker = getTracker();
                tracker.setAppId(ResourceUtils.getString(R.string.app_name));
                tracker.setAppVersion(StringUtils.getVersionName());
                tracker.setScreenName("Activity -> " + activity.getLocalClassName());
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
                Logger.log(" DorraRaApplication : "+activity.getLocalClassName()+"    ------------------------    onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.log(" DorraRaApplication : "+activity.getLocalClassName()+"    ------------------------    onActivityPaused");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activityRefs == null || activity == null) {
                    return;
                }
                // The default toString includes an identity hash, which keeps keys of separate
                // activity instances apart.
                String tag = activity.toString();
                if (activityRefs.containsKey(tag)) {
                    activityRefs.remove(tag);
                }
                Logger.log(" DorraRaApplication : "+activity.getLocalClassName()+"    ------------------------    onActivityDestroyed");
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activityRefs == null || activity == null) {
                    return;
                }
                String tag = activity.toString();
                WeakReference<Activity> weakReference = new WeakReference<>(activity);
                activityRefs.put(tag,weakReference);
                Logger.log(" DorraRaApplication : "+activity.getLocalClassName()+"    ------------------------    Created");

            }
        });
    }

    protected void initSdks() {
        FirebaseApp.initializeApp(this);
        Fabric.with(this, new Crashlytics());
        FacebookSdk.sdkInitialize(instance);
        AppEventsLogger.activateApp(this);
    }

    public static DorraRaApplication getInstance() {
        // Falls back to constructing an object when none exists yet; its constructor also stores
        // it as the instance.
        if (instance == null) {
            instance = new DorraRaApplication();
        }
        return instance;
    }

    public static String getServerUrl() {
        return ResourceUtils.getString(R.string.server_url);
    }
}
