/*
 * Stand-in for React Native's com.facebook.react.bridge.Callback (RN 0.5x API as this app calls it).
 * Why a stand-in: the served 0.59 AAR needs its native JS engine, which loads on no JVM here, and the
 * JS bundle is not part of the project. A test passes its own Callback where JS would pass a
 * function.
 */
package com.facebook.react.bridge;

/**
 * A JS function handed to a native module method; invoking it calls back into JS.
 */
public interface Callback {

    void invoke(Object... args);
}
