/*
 * Stand-in for React Native's com.facebook.react.common.LifecycleState (RN 0.5x API as this app
 * calls it). Why a stand-in: the served 0.59 AAR needs its native JS engine, which loads on no JVM
 * here, and the JS bundle is not part of the project.
 */
package com.facebook.react.common;

/**
 * Where the host activity of a ReactInstanceManager is in its lifecycle.
 */
public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
