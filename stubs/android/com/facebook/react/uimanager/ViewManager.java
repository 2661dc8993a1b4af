/*
 * Stand-in for React Native's com.facebook.react.uimanager.ViewManager (RN 0.5x API as this app calls
 * it: only as the element type of ReactPackage.createViewManagers). Why a stand-in: the served 0.59
 * AAR needs its native JS engine, which loads on no JVM here, and the JS bundle is not part of the
 * project; with no JS to lay out views, no view manager is ever asked for a view.
 */
package com.facebook.react.uimanager;

/**
 * A native view type that JS could place in its layout.
 */
public abstract class ViewManager {
}
