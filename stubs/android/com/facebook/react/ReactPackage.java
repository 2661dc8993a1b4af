/*
 * Stand-in for React Native's com.facebook.react.ReactPackage (RN 0.5x API as this app calls it: no
 * createJSModules). Why a stand-in: the served 0.59 AAR needs its native JS engine, which loads on no
 * JVM here, and the JS bundle is not part of the project.
 */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

/**
 * A set of native modules and view managers added to a ReactInstanceManager.
 */
public interface ReactPackage {

    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
