/*
 * Stand-in for React Native's com.facebook.react.shell.MainReactPackage (RN 0.5x API as this app calls
 * it). Why a stand-in: the served 0.59 AAR needs its native JS engine, which loads on no JVM here, and
 * the JS bundle is not part of the project. The core modules and views it stands for serve JS only,
 * so here it adds none.
 */
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * React Native's own package of core modules and views.
 */
public class MainReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
