/*
 * Stand-in for React Native's com.facebook.react.bridge.NativeModuleCallExceptionHandler (RN 0.5x
 * API as this app calls it). Why a stand-in: the served 0.59 AAR needs its native JS engine, which
 * loads on no JVM here, and the JS bundle is not part of the project.
 */
package com.facebook.react.bridge;

/**
 * Receives the exceptions that native module methods throw when JS calls them.
 */
public interface NativeModuleCallExceptionHandler {

    void handleException(Exception e);
}
