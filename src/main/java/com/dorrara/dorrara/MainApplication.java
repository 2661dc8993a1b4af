/*
 * Boots the app process: it sets owner-only permissions on a data directory, loads native
 * libraries, sets React Native feature flags, and starts Firebase and Branch. It then runs app
 * startup and state setup, and finally initializes ExperienceSdk. React Native screens get their
 * host from getReactNativeHost.
 */
package com.dorrara.dorrara;

import android.app.Application;
import android.util.Log;

import appstate.AppStateManager;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.config.ReactFeatureFlags;
import com.facebook.soloader.SoLoader;
import com.google.firebase.FirebaseApp;

import sdk.experience.ExperienceSdk;

import f8.o_2;

import hosting.AlternateReactNativeHost;

import io.branch.referral.c_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import reactnative.AppReactNativeHost;

import setup.SdkDefaults;

import startup.AppStartup;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost reactNativeHost = new AppReactNativeHost(this);
  private final ReactNativeHost otherReactNativeHost = new AlternateReactNativeHost(this);

  private void initFirebase() {
    FirebaseApp.initializeApp(this);
    c_2.V(this, true);
  }

  @Override
  public void onCreate() {
    try {
      // The directory path is "<data dir>/lib-main", and it is made readable and writable by the
      // owner only; any exception is logged and startup goes on.
      String cacheDirPath = String.format("%s/lib-main", getDataDir());

      var cacheDir = new File(cacheDirPath);
      cacheDir.setWritable(true, true);
      cacheDir.setReadable(true, true);
    } catch (Exception e) {
      Log.e("MainApplication", "Exception trying to apply permissions: " + e.getLocalizedMessage());
    }
    super.onCreate();
    SoLoader.init(this, false);
    ReactFeatureFlags.useTurboModules = false;
    ReactFeatureFlags.enableSynchronizationForAnimated = true;

    initFirebase();

    AppStartup.getInstance().start();

    // Runs before ExperienceSdk.initialize, which reads the locale and the production flag from
    // this same manager.
    AppStateManager.getInstance().init(this);

    // Every request built through this client gets the app's User-Agent header.
    x7.c_2.i(x7.c_2.h())
      .m(false)
      .o(MainApplication::addUserAgent);

    List je_modules = new ArrayList<>();
    je_modules.add(SdkDefaults.MODULE);
    // Debug mode is the inverse of isProduction, and load results go only to logResult.
    ExperienceSdk.INSTANCE.initialize(
      this,
      "dorrara",
      "",
      SdkDefaults.CONFIG,
      AppStateManager.getInstance().getLocale(),
      !AppStateManager.getInstance().isProduction(),
      je_modules,
      result -> logResult(result)
    );
  }

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  /**
   * The header value is read from AppStateManager each time a builder passes through here, rather
   * than cached at startup.
   */
  private static o_2 addUserAgent(o_2 builder) throws Exception {
    return builder
      .i("User-Agent", AppStateManager.getInstance().getUserAgent());
  }

  private static void logResult(ExperienceSdk.LoadCallback.LoadResult result) {
    // The result is not used beyond this call.
    result.toString();
  }
}
