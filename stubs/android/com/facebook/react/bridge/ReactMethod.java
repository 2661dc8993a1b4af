/*
 * Stand-in for React Native's com.facebook.react.bridge.ReactMethod (RN 0.5x API as this app calls
 * it). Why a stand-in: the served 0.59 AAR needs its native JS engine, which loads on no JVM here,
 * and the JS bundle is not part of the project.
 */
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a native module method that JS may call. Kept at run time: ReactContext.invokeNativeMethod
 * only calls methods that carry it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
}
