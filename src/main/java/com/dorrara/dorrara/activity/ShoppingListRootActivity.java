/*
 * Hosts the React Native shopping-list screen inside a native activity. onCreate builds a
 * ReactInstanceManager from the bundled index.bundle asset with three packages, starts creating
 * its context in the background, and then places a ShoppingListFragment into fragment_container.
 * The launch extras are passed to the fragment only when both "id" and "name" are present. Pause,
 * resume and destroy are forwarded to the manager, and back presses go to the manager first, which
 * returns control through invokeDefaultOnBackPressed.
 */
package com.dorrara.dorrara.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.dorrara.dorrara.activity.base.BaseActivity;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.react.analytics.AnalyticsPackage;
import com.dorrara.dorrara.react.shoppinglist.ShoppingListFragment;
import com.dorrara.dorrara.react.shoppinglist.ShoppingListPackage;

public class ShoppingListRootActivity extends BaseActivity implements DefaultHardwareBackBtnHandler {
    Fragment fragment;
    private ReactInstanceManager reactInstanceManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Developer support is off, so the JavaScript comes from the packaged asset. Exceptions
        // raised by native module calls go to the handler below, which prints and logs them.
        reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setBundleAssetName("index.bundle")
                .setJSMainModulePath("index")
                .addPackage(new MainReactPackage())
                .addPackage(new AnalyticsPackage())
                .addPackage(new ShoppingListPackage())
                .setUseDeveloperSupport(false)
                .setDelayViewManagerClassLoadsEnabled(true)
                .setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                    @Override
                    public void handleException(Exception e) {
                        e.printStackTrace();
                        Logger.log(e.getMessage());
                    }
                })
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();

        // Context creation is started only if the manager has not begun it, so it is never started
        // twice.
        if(!reactInstanceManager.hasStartedCreatingInitialContext()){
            Log.d("ReactInstanceManager", "createReactContextInBackground");
            reactInstanceManager.createReactContextInBackground();
        }

        pageName = ShoppingListRootActivity.class.getSimpleName();

        initPage();

        fragment = new ShoppingListFragment();
        // Extras missing either key are ignored, and the fragment is then created without
        // arguments.
        if (getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            if (b.containsKey("id") && b.containsKey("name")) {
                fragment.setArguments(b);
            }
        }
        // commitAllowingStateLoss does not throw if the activity state is already saved, but then
        // the transaction may be lost when the state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();

        AnalyticsManager.getInstance().trackScreen("List");
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.fragment_react_shopping_root);
    }

    @Override
    protected ActivityRouter getPageConfig() {
        return ActivityRouter.getDefault();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(reactInstanceManager != null){
            reactInstanceManager.onHostPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(reactInstanceManager != null){
            // Passes this activity as the back-button handler, which lets the manager call
            // invokeDefaultOnBackPressed.
            reactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(reactInstanceManager != null){
            // The host is told it is destroyed before the manager itself is destroyed.
            reactInstanceManager.onHostDestroy();
            reactInstanceManager.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // While the manager exists, every back press goes to JavaScript first; the native default
        // runs only through invokeDefaultOnBackPressed.
        if (reactInstanceManager != null){
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the menu key is intercepted, and only while a manager exists; every other key keeps
        // its default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && reactInstanceManager != null) {
            reactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
