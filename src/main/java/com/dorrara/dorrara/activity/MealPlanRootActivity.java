/*
 * Hosts the React Native "MealPlan" component inside a native activity. onCreate builds a
 * ReactInstanceManager from the bundled index.bundle with the app's packages and starts its
 * JavaScript context in the background. It then mounts the component with initial props carrying
 * the API host, tokens, API key, device and package info, user id, tables and home filter. Resume,
 * pause, destroy and back presses are forwarded to that manager so it stays in step with the
 * activity. The inner TopMessageBox module lets the JavaScript side show a message in this
 * activity's holder view and be called back when that message is dismissed.
 */
package com.dorrara.dorrara.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.BV.LinearGradient.LinearGradientPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;
import com.dorrara.basiclibrary.account.AccountManager;
import com.dorrara.basiclibrary.utils.DeviceInfo;
import com.dorrara.basiclibrary.utils.PackageInfoUtils;
import com.dorrara.basiclibrary.network.ApiConfig;
import com.dorrara.basiclibrary.network.NetworkManager;
import com.dorrara.dorrara.activity.base.BaseActivity;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.callback.DismissCallback;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.react.ReactParamsBuilder;
import com.dorrara.dorrara.react.analytics.AnalyticsPackage;
import com.dorrara.dorrara.react.search.SearchPackage;
import com.dorrara.dorrara.react.shoppinglist.ShoppingListPackage;
import com.dorrara.dorrara.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MealPlanRootActivity extends BaseActivity implements DefaultHardwareBackBtnHandler {

    private ReactRootView rootView;
    private Bundle initialProps;
    private ReactInstanceManager reactInstanceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Developer support is off, so the JavaScript comes only from the bundled asset.
        // TopMessageBoxPackage is an inner class and needs this activity instance, which is why
        // the manager is built here and not shared.
        reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setBundleAssetName("index.bundle")
                .setJSMainModulePath("index")
                .addPackage(new MainReactPackage())
                .addPackage(new LinearGradientPackage())
                .addPackage(new SearchPackage())
                .addPackage(new AnalyticsPackage())
                .addPackage(new ShoppingListPackage())
                .addPackage(new TopMessageBoxPackage())
                .setUseDeveloperSupport(false)
                .setDelayViewManagerClassLoadsEnabled(true)
                .setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                    @Override
                    public void handleException(Exception e) {
                        // Exceptions from native module calls stop here: they are printed and
                        // logged, not rethrown.
                        e.printStackTrace();
                        Logger.log(e.getMessage());
                    }
                })
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();

        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            Log.d("ReactInstanceManager", "createReactContextInBackground");
            reactInstanceManager.createReactContextInBackground();
        }

        screenName = "MealPlanActivity";
        initTracking();

        ReactParamsBuilder builder = new ReactParamsBuilder();
        Bundle clientProperties = builder.build(
                NetworkManager.getInstance().getApiHost(),
                AccountManager.getInstance().access_token,
                AccountManager.getInstance().refresh_token,
                ApiConfig.getApiKey(),
                new DeviceInfo(this).getInfo().toString(),
                PackageInfoUtils.getPackageInfo(new WeakReference<Context>(getApplicationContext())),
                UserSession.getUserId());

        // The JavaScript side receives these props under the keys client, tables and homeFilter.
        initialProps = new Bundle();
        initialProps.putBundle("client", clientProperties);
        initialProps.putBundle("tables", builder.getTables());
        initialProps.putParcelableArrayList("homeFilter", builder.getHomeFilter());

        // Both views come from the layout set in setupContent. That layout must be in place by
        // now, or these lookups return null and startReactApplication fails.
        holderView = findViewById(R.id.holder_meal_plan_message);
        rootView = findViewById(R.id.meal_plan_root_view);
        // "MealPlan" must match the name under which the bundle registers its root component.
        rootView.startReactApplication(reactInstanceManager, "MealPlan", initialProps);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
    }

    @Override
    protected void setupContent() {
        setContentView(R.layout.activity_meal_plan_root);
    }

    @Override
    protected ActivityRouter getRouter() {
        return ActivityRouter.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reactInstanceManager != null) {
            // Passing this as the back-button handler is what routes unhandled back presses to
            // invokeDefaultOnBackPressed.
            reactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The root view is unmounted first, and only then is the manager told the host is gone and
        // destroyed.
        if (rootView != null) {
            rootView.unmountReactApplication();
        }
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(this);
            reactInstanceManager.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        if (reactInstanceManager != null) {
            // The press goes to JavaScript first. Only a null manager falls through to the default
            // back behaviour.
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent ev) {
        if (keyCode == KeyEvent.KEYCODE_MENU && reactInstanceManager != null) {
            // The menu key is consumed here: it opens the developer options dialog instead of any
            // options menu.
            reactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, ev);
    }


    /**
     * An inner class, so that it can reach holderView and the activity's strings.
     */
    private class TopMessageBoxJavaModule extends ReactContextBaseJavaModule {

        public TopMessageBoxJavaModule(ReactApplicationContext reactContext) {
            super(reactContext);
        }

        @Override
        public String getName() {
            // JavaScript reaches this module as TopMessageBox.
            return "TopMessageBox";
        }

        @ReactMethod
        public void showAddToMealResult(String message, String mealPlanName, final Callback callback) {
            if(holderView != null) {
                ToastUtils.show(MealPlanRootActivity.this, holderView, message,
                        getString(R.string.view_meal_plan), new DismissCallback() {
                            @Override
                            public void onDismiss() {
                                callback.invoke();
                            }
                        });
            }
        }
    }

    /**
     * Set in onCreate and read by TopMessageBoxJavaModule, which checks it for null before use.
     */
    private View holderView;

    public class TopMessageBoxPackage implements ReactPackage {
        @Override
        public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
            // Registers only the TopMessageBox module. The package adds no view managers.
            return Arrays.<NativeModule>asList(
                    new TopMessageBoxJavaModule(reactContext));
        }

        @Override
        public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
            return Collections.emptyList();
        }
    }

}
