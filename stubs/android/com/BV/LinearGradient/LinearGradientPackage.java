/*
 * Stand-in for react-native-linear-gradient's com.BV.LinearGradient.LinearGradientPackage (2.x, as
 * this app calls it). Why a stand-in: it only serves React Native, whose served 0.59 AAR needs its
 * native JS engine, which loads on no JVM here, and the JS bundle is not part of the project. Its
 * gradient view is drawn for JS only, so here it adds no view manager.
 */
package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * The package that gives JS its linear gradient view.
 */
public class LinearGradientPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
