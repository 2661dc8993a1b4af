/*
 * Stand-in for React Native's com.facebook.react.modules.core.DefaultHardwareBackBtnHandler (RN 0.5x
 * API as this app calls it). Why a stand-in: the served 0.59 AAR needs its native JS engine, which
 * loads on no JVM here, and the JS bundle is not part of the project.
 */
package com.facebook.react.modules.core;

/**
 * The host's own back handling, called when JS does not consume a back press.
 */
public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}
