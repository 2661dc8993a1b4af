/*
 * Registers the pager with React Native. It exposes no native modules and one view manager, and
 * builds a new PagerViewViewManager each time createViewManagers is called.
 */
package com.drasazo;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class PagerViewPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return CollectionsKt.emptyList();
  }

  @Override
  public List<ViewManager<?, ?>> createViewManagers(ReactApplicationContext reactContext) {
    return CollectionsKt.listOf(new PagerViewViewManager());
  }
}
