/*
 * Forwards process lifecycle events to the AppStateManager singleton: process creation, moving to
 * the foreground on start, to the background on stop, and destruction each trigger the matching
 * call. MainActivity registers a single instance of this observer with ProcessLifecycleOwner.
 */
package com.dorrara.dorrara;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import appstate.AppStateManager;

public class AppLifecycleObserver implements LifecycleObserver {
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  private void onCreated() {
    AppStateManager.getInstance().onAppCreated();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  private void onForeground() {
    AppStateManager.getInstance().onAppForeground();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  private void onBackground() {
    AppStateManager.getInstance().onAppBackground();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  private void onDestroyed() {
    AppStateManager.getInstance().onAppDestroyed();
  }
}
