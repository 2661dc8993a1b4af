/*
 * Hosts a React Native screen named ReviewIngredients and returns the user's pick to the caller as
 * an activity result. onCreate builds a ReactInstanceManager from the bundled index.bundle asset
 * and registers the activity itself as a package so the JS side can reach its native module. It
 * starts the app with two bundles: client session and device details under "client", and the
 * launching intent's extras under "data". Lifecycle and back-button events are forwarded to the
 * manager. The JS app ends the screen through backToClient, which finishes either with no result
 * or with RESULT_OK and an intent carrying an id and a name.
 */
package com.dorrara.dorrara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;
import com.google.gson.Gson;
import com.dorrara.basiclibrary.bean.react.ReviewIngredientReturnData;
import com.dorrara.basiclibrary.account.AccountManager;
import com.dorrara.basiclibrary.utils.ClientInfoUtils;
import com.dorrara.basiclibrary.utils.DeviceInfo;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.basiclibrary.network.NetworkConfig;
import com.dorrara.basiclibrary.network.NetworkManager;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.common.AnalyticsLogger;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.react.ReactParamsBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own ReactPackage, so createNativeModules hands the JS runtime the module defined
 * below.
 */
public class ReviewIngredientsActivity extends AppCompatActivity implements ReactPackage, DefaultHardwareBackBtnHandler {

    private ReactRootView reactRootView;
    private ReactInstanceManager reactInstanceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reactRootView = new ReactRootView(this);

        // With developer support off, the JS code loads from the bundled asset; the manager starts
        // in the RESUMED state because the view is shown straight away.
        reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setBundleAssetName("index.bundle")
                .setJSMainModulePath("index")
                .addPackage(new MainReactPackage())
                .addPackage(this)
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();

        //生成
        Bundle bundle = new ReactParamsBuilder().build(NetworkManager.getInstance().getUserId(),
                AccountManager.getInstance().access_token,
                AccountManager.getInstance().refresh_token,
                NetworkConfig.getBaseUrl(),
                new DeviceInfo(ReviewIngredientsActivity.this).getDeviceId().toString(),
                ClientInfoUtils.getClientInfo(new WeakReference<>(this)),
                UserSession.getToken());
        // Whatever extras launched this activity are passed through unchanged as the JS app's
        // input.
        Bundle paramsB = this.getIntent().getExtras();
        Bundle bAll = new Bundle();
        bAll.putBundle("client", bundle);
        bAll.putBundle("data", paramsB);
        // The name must match the component registered by the JS bundle.
        reactRootView.startReactApplication(reactInstanceManager, "ReviewIngredients", bAll);
        setContentView(reactRootView);
        AnalyticsManager.getInstance().trackScreen("ReviewIngredients");
    }


    /**
     * Called by React Native when the JS side does not handle a back press, which falls through to
     * the normal activity behavior.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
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
            // Passing this as the back handler is what lets JS hand unhandled back presses to
            // invokeDefaultOnBackPressed.
            reactInstanceManager.onHostResume(this,this);
        }

    }

    @Override
    protected void onDestroy() {
        // Order used: notify the host is gone, unmount the root view, then destroy the manager.
        super.onDestroy();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy();
        }
        if (reactRootView!=null){
            reactRootView.unmountReactApplication();
        }
        if (reactInstanceManager != null) {
            reactInstanceManager.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        if (reactInstanceManager != null) {
            // Back presses go to JS first; the activity closes only if JS passes the event back.
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the React Native developer options dialog and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_MENU && reactInstanceManager != null) {
            reactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ReviewIngredientsModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The screen uses only built-in React Native views, so no view managers are added.
        return Collections.emptyList();
    }

    /**
     * Native module through which the ReviewIngredients JS app returns its result.
     */
    public class ReviewIngredientsModule extends ReactContextBaseJavaModule {


        public ReviewIngredientsModule(ReactApplicationContext reactContext) {
            super(reactContext);
        }

        @Override
        public String getName() {
            // JS finds this module under this name among the native modules.
            return "ReviewIngredientsModule";
        }

        @ReactMethod
        public void backToClient(String json) {
            AnalyticsLogger.log("-----backToClient Received ---- > json = " + json);
            if (StringUtils.isEmpty(json)) {
                // An empty or null reply finishes without calling setResult, so the caller
                // receives the default RESULT_CANCELED.
                ReviewIngredientsActivity.this.finish();
            } else {
                Gson gson = new Gson();
                // The parsed id and name become extras "id" and "data"; for example, a reply
                // parsed to id 12 gives the caller an "id" extra of 12.
                ReviewIngredientReturnData idJson = gson.fromJson(json, ReviewIngredientReturnData.class);
                Bundle bundle = new Bundle();//Bundle要传递的值
                bundle.putInt("id", idJson.id);
                bundle.putString("data", idJson.name);
                ReviewIngredientsActivity.this.setResult(RESULT_OK, new Intent().putExtras(bundle));
                ReviewIngredientsActivity.this.finish();
            }
        }
    }
}
