/*
 * Exposes analytics to React Native JavaScript: screen changes and named events sent from the
 * script side are passed on to the shared AnalyticsManager singleton.
 */
package com.dorrara.dorrara.react.analytics;

import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.utils.StringUtils;

public class AnalyticsModule extends ReactContextBaseJavaModule {

    private static final String TAG = "RNAnalyticsModule";

    public AnalyticsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        Log.d(TAG, "New AnalyticsModule instance");
    }

    @Override
    public String getName() {
        // The tag doubles as the module name that JavaScript uses to find this module.
        return TAG;
    }

    @ReactMethod
    public void screenChanged(String screen) {
        AnalyticsManager.getInstance().trackScreen(screen);
    }

    @ReactMethod()
    public void eventAction(String eventName, String data) {
        Log.d(TAG, "eventAction ---> eventName : " + eventName +" , data:"+data);
        // Empty data still records the event with an empty bundle, while data that converts to a
        // null or empty bundle records nothing.
        if (StringUtils.isEmpty(data)){
            Bundle bundle = new Bundle();
            AnalyticsManager.getInstance().trackEvent(eventName,bundle);
        }else {
            Bundle bundle = StringUtils.toBundle(data);
            if (bundle!=null && bundle.size() > 0){
                AnalyticsManager.getInstance().trackEvent(eventName,bundle);
            }
        }
    }
}
