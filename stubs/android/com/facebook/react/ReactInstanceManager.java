/*
 * Stand-in for React Native's com.facebook.react.ReactInstanceManager (RN 0.5x API as this app calls
 * it). Why a stand-in: the served 0.59 AAR needs its native JS engine, which loads on no JVM here, and
 * the JS bundle is not part of the project. No JS runs: the manager keeps its packages and the host's
 * lifecycle, builds the packages' native modules into a ReactApplicationContext when the context is
 * created, and hands every back press to the host's invokeDefaultOnBackPressed, as React Native does
 * when JS does not consume it.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One React instance: its packages, its context and the lifecycle of the activity hosting it.
 */
public class ReactInstanceManager {

    private final Application application;
    private final List<ReactPackage> packages;
    private final NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler;

    private LifecycleState lifecycleState;
    private boolean hasStartedCreatingInitialContext;
    private ReactApplicationContext currentReactContext;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler defaultBackButtonHandler;

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    ReactInstanceManager(Application application, List<ReactPackage> packages,
                         NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler,
                         LifecycleState initialLifecycleState) {
        this.application = application;
        this.packages = new ArrayList<>(packages);
        this.nativeModuleCallExceptionHandler = nativeModuleCallExceptionHandler;
        this.lifecycleState = initialLifecycleState;
    }

    public boolean hasStartedCreatingInitialContext() {
        return hasStartedCreatingInitialContext;
    }

    /**
     * Creates the context at once on the calling thread (there is no JS engine to load): a
     * ReactApplicationContext on the application, holding the native modules of every package in
     * the order they were added.
     */
    public void createReactContextInBackground() {
        if (hasStartedCreatingInitialContext) {
            throw new IllegalStateException("createReactContextInBackground should only be called when "
                    + "creating the react application for the first time");
        }
        hasStartedCreatingInitialContext = true;
        ReactApplicationContext reactContext = new ReactApplicationContext(application);
        reactContext.setNativeModuleCallExceptionHandler(nativeModuleCallExceptionHandler);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(reactContext));
        }
        reactContext.initializeWithModules(modules);
        if (currentActivity != null && lifecycleState == LifecycleState.RESUMED) {
            reactContext.onHostResume(currentActivity);
        }
        currentReactContext = reactContext;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        currentActivity = activity;
        defaultBackButtonHandler = defaultBackButtonImpl;
        lifecycleState = LifecycleState.RESUMED;
        if (currentReactContext != null) {
            currentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause() {
        defaultBackButtonHandler = null;
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy() {
        currentActivity = null;
        defaultBackButtonHandler = null;
        lifecycleState = LifecycleState.BEFORE_CREATE;
        if (currentReactContext != null) {
            currentReactContext.onHostDestroy();
        }
    }

    /** Only the activity this manager was last resumed with may destroy the host. */
    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            onHostDestroy();
        }
    }

    /** Drops the context and its modules; a later createReactContextInBackground builds anew. */
    public void destroy() {
        onHostDestroy();
        currentReactContext = null;
        hasStartedCreatingInitialContext = false;
    }

    /**
     * No JS handles the press, so it goes straight to the handler the host was last resumed with.
     */
    public void onBackPressed() {
        if (defaultBackButtonHandler != null) {
            defaultBackButtonHandler.invokeDefaultOnBackPressed();
        }
    }

    /**
     * The developer menu belongs to developer support, which has no menu here: nothing is shown.
     */
    public void showDevOptionsDialog() {
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public List<ReactPackage> getPackages() {
        return Collections.unmodifiableList(packages);
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }
}
