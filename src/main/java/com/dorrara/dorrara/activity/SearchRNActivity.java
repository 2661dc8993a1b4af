/*
 * Hosts the React Native search screen. onCreate builds a ReactInstanceManager from the bundled
 * index.bundle with the search, analytics, gradient and main packages, gathers client parameters
 * and home filters, and starts the SearchMainScreen component in the layout's root view. The
 * activity's pause, resume and destroy callbacks are passed on to the manager. Back presses go to
 * React first, and React falls back to invokeDefaultOnBackPressed. If no home filters are
 * available, the screen closes before anything is rendered.
 */
package com.dorrara.dorrara.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.BV.LinearGradient.LinearGradientPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.dorrara.basiclibrary.account.AccountManager;
import com.dorrara.basiclibrary.network.ApiConfig;
import com.dorrara.basiclibrary.network.NetworkManager;
import com.dorrara.basiclibrary.utils.DeviceInfo;
import com.dorrara.basiclibrary.util.DeviceUtils;
import com.dorrara.dorrara.activity.base.BaseActivity;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.react.ReactParamsBuilder;
import com.dorrara.dorrara.react.analytics.AnalyticsReactPackage;
import com.dorrara.dorrara.react.search.SearchReactPackage;
import com.dorrara.dorrara.service.ShareService;
import com.dorrara.dorrara.session.UserSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SearchRNActivity extends BaseActivity implements DefaultHardwareBackBtnHandler {

    /**
     * Created in onCreate and set to null in onDestroy; the null checks in the lifecycle and key
     * methods rely on that.
     */
    private ReactInstanceManager reactInstanceManager;

    public static Intent createIntent(Context from) {
        Intent intent = new Intent(from, SearchRNActivity.class);
        // The combined flags reuse an instance already at the top of the task and clear activities
        // above an existing one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setBundleAssetName("index.bundle")
                .setJSMainModulePath("index")
                .addPackage(new SearchReactPackage())
                .addPackage(new MainReactPackage())
                .addPackage(new AnalyticsReactPackage())
                .addPackage(new LinearGradientPackage())
                .setUseDeveloperSupport(false)
                .setDelayViewManagerClassLoadsEnabled(true)
                .setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                    // Exceptions raised in native modules are printed and logged here, without a
                    // rethrow.
                    @Override
                    public void handleException(Exception e) {
                        e.printStackTrace();
                        Logger.logError(e.getMessage());
                    }
                })
                .setInitialLifecycleState(LifecycleState.RESUMED).build();

        // Context creation is only started if it has not begun yet, so it is never started twice
        // for this manager.
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            Log.d("ReactInstanceManager", "createReactContextInBackground");
            reactInstanceManager.createReactContextInBackground();
        }
        screenName = "SearchsActivity";
        fetchCache();

        // This view comes from activity_search_rn, the layout that initContentView sets.
        ReactRootView mReactRootView = findViewById(R.id.search_root_view);
        // Get launch parameters
        ReactParamsBuilder paramsBuilder = new ReactParamsBuilder();
        // Gives the React side the API base URL, the account's access and refresh tokens, the API
        // version, the device info as a string, the device id and the user id.
        Bundle clientParams = paramsBuilder.buildClientParams(NetworkManager.getInstance().getBaseUrl(),
                AccountManager.getToken().access_token,
                AccountManager.getToken().refresh_token,
                ApiConfig.getVersion(),
                new DeviceInfo(getBaseContext()).collect().toString(),
                DeviceUtils.getDeviceId(new WeakReference<Context>(getBaseContext())),
                UserSession.getUserId()
        );

        Bundle data = new Bundle();
        data.putBundle("client", clientParams);

        ArrayList<Bundle> search_filters = paramsBuilder.buildHomeFilters();
        // Without home filters the screen has nothing to show, so it finishes and returns before
        // the React application starts; onDestroy still releases the manager built above.
        if ((search_filters == null || search_filters.isEmpty())){
            finish();
            return;
        }
        data.putParcelableArrayList("homeFilter", search_filters);

        if(reactInstanceManager != null){
            // The data bundle reaches SearchMainScreen with the keys "client" and "homeFilter".
            mReactRootView.startReactApplication(reactInstanceManager, "SearchMainScreen", data);
        }else{
            ShareService.getInstance().log("[com.dorrara.dorrara.react.search.SearchRNFragment] [mReactInstanceManager == null]", "WARING");
        }

    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React calls this when the JavaScript side does not handle a back press; it goes to super
        // so that it does not loop back into this class's onBackPressed.
        super.onBackPressed();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_search_rn);
    }

    @Override
    protected ActivityRouter getComponent() {
        return ActivityRouter.getInstance();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (reactInstanceManager != null) {
            // Passes this activity both as the host and as the default back-button handler used by
            // invokeDefaultOnBackPressed.
            reactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reactInstanceManager != null) {
            // The host is destroyed before the manager itself, and the field is then set to null
            // so later callbacks skip it.
            reactInstanceManager.onHostDestroy();
            reactInstanceManager.destroy();
            reactInstanceManager = null;
        }
        System.gc();
    }

    @Override
    public void onBackPressed() {
        if (reactInstanceManager != null) {
            // React decides whether to handle the press or hand it back through
            // invokeDefaultOnBackPressed.
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens React's developer options dialog and consumes the event; other keys
        // go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_MENU) && reactInstanceManager != null) {
            reactInstanceManager.showDevOptionsDialog();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
