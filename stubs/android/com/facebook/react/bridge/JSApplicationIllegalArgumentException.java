/*
 * Stand-in for React Native's com.facebook.react.bridge.JSApplicationIllegalArgumentException (RN
 * 0.5x API as this app calls it). Why a stand-in: the served 0.59 AAR needs its native JS engine,
 * which loads on no JVM here, and the JS bundle is not part of the project.
 */
package com.facebook.react.bridge;

/**
 * Thrown by a native module when JS called it with arguments it cannot act on.
 */
public class JSApplicationIllegalArgumentException extends RuntimeException {

    public JSApplicationIllegalArgumentException(String detailMessage) {
        super(detailMessage);
    }
}
