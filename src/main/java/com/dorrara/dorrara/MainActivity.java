/*
 * Hosts the React Native "App" component and routes incoming intents before React sees them. Deep
 * links, dispatched intents and shared text are tried in turn, both on creation and on each new
 * intent, and a new intent that one of them handles stops there. The activity also allows free
 * rotation only on large screens, registers one process-wide lifecycle observer, starts a Branch
 * session on each start, and clears Glide's cache when memory runs low.
 */
package com.dorrara.dorrara;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.bumptech.glide.Glide;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.dorrara.dorrara.partner.budgetbytes.R;

import deeplink.DeepLinkHandler;

import intents.IntentDispatcher;

import io.branch.rnbranch.RNBranchModule;

import reactnative.LaunchOptionsFactory;

import setup.ActivitySetup;

public class MainActivity extends ReactActivity {

  /**
   * Handle deep links and other intents.
   * @param intent The intent to process.
   * @return true if the intent was handled and use cases below should be skipped.
   */
  private boolean handleDeepLink(Intent intent) {
    if (intent == null) {
      return false;
    }
    // Handlers are tried in order and the first to return true ends the chain, so a link taken by
    // DeepLinkHandler never reaches IntentDispatcher or the share path.
    return DeepLinkHandler.handleIntent(this, intent) ||
      IntentDispatcher.dispatch(this, intent) ||
      handleSendIntent(intent);
  }

  private boolean handleSendIntent(Intent intent) {
    if (!Intent.ACTION_SEND.equals(intent.getAction())) {
      return false;
    }
    Bundle extras = intent.getExtras();
    if (extras == null || extras.isEmpty()) {
      return false; // broken or empty intent
    }
    String text = extras.getString(Intent.EXTRA_TEXT);
    if (text == null || "".equals(text) || text.isEmpty()) {
      return false; // no text to process
    }
    // The shared text is percent-encoded into the url query, so "a b" becomes url=a%20b, and the
    // result is relaunched as a view intent.
    String deepLinkUri = "partnerapp://recipe-clipper/?url=" + Uri.encode(text);
    Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUri));
    startActivity(deepLinkIntent);
    return true;
  }


  private void applyOrientation() {
    var portraitOnly = getResources().getBoolean(R.bool.portraitOnly);
    // Free rotation needs both a non-phone screen and a false portraitOnly resource; if either
    // check fails, the screen falls back to portrait.
    var orientation = !isPhone() && !portraitOnly ?
      ActivityInfo.SCREEN_ORIENTATION_FULL_USER :
      ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    setRequestedOrientation(orientation);
  }

  public boolean isPhone() {
    v0.c_2 windowMetrics = v0.d_2.a().b(this);
    // Dividing the pixel sizes by density gives dp, so 1080x2400 px at density 2.625 is about
    // 411x914 dp; the smaller side, 411, is under 600, and the method returns true.
    var widthDp = windowMetrics.a().width() / getResources().getDisplayMetrics().density;
    var heightDp = windowMetrics.a().height() / getResources().getDisplayMetrics().density;

    return Math.min(widthDp, heightDp) < 600;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    getReactInstanceManager().onConfigurationChanged(this, newConfig);

    // Reapplied after each configuration change, since a resize can change the smaller side and
    // with it the result of the phone check.
    applyOrientation();
  }

  // Registered once per process, so it outlives any single activity instance.
  private static AppLifecycleObserver lifecycleObserver;

  @SuppressLint("SourceLockedOrientationActivity")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    applyOrientation();

    if (Build.VERSION.SDK_INT >= 31) {
      v.a_2.c(this);
    }

    ActivitySetup.prepare(this);

    // Passes null instead of savedInstanceState, so the superclass restores no saved state when
    // the activity is recreated.
    super.onCreate(null);

    // Because the field is static, this runs once per process, so recreated activities do not
    // register further observers.
    if (lifecycleObserver == null) {
      lifecycleObserver = new AppLifecycleObserver();
      ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
    }

    // The result is ignored here, and the launch continues even when the intent was handled.
    handleDeepLink(getIntent());

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The process observer stays registered so the delayed process stop is still delivered.
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    Glide.get(this).clearMemory();
  }

  @Override
  public void onNewIntent(Intent intent) {
    // A handled intent returns early, so the activity keeps its previous intent and Branch is not
    // told about this one.
    if (handleDeepLink(intent)) {
      return;
    }
    super.onNewIntent(intent);
    setIntent(intent);
    RNBranchModule.onNewIntent(intent);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Any exception from the Branch session is printed and swallowed, so onStart still completes.
    try {
      RNBranchModule.initSession(getIntent().getData(), this);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Clears Glide's memory cache once the UI is hidden, then lets Glide trim for the given level.
  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);

    if (level == TRIM_MEMORY_UI_HIDDEN) {
      Glide.get(this).clearMemory();
    }

    Glide.get(this).trimMemory(level);
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "App";
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new MainActivityDelegate(this, getMainComponentName());
  }

  public static class MainActivityDelegate extends ReactActivityDelegate {

    public MainActivityDelegate(ReactActivity activity, String mainComponentName) {
      super(activity, mainComponentName);
    }

    @Override
    protected ReactRootView createRootView() {
      ReactRootView reactRootView = new ReactRootView(getContext());
      reactRootView.setIsFabric(false);
      return reactRootView;
    }

    @Override
    protected boolean isConcurrentRootEnabled() {
      return false;
    }

    @Override
    protected Bundle getLaunchOptions() {
      return new LaunchOptionsFactory().create();
    }
  }
}
