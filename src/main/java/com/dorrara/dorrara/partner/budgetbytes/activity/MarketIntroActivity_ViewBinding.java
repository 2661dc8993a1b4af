/*
 * Sets the intro activity's WebView field from the layout and clears it on unbind, which throws if
 * called twice.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class MarketIntroActivity_ViewBinding<T extends MarketIntroActivity> implements Unbinder {
  protected T target;

  public MarketIntroActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Fails at once if the layout has no WebView with this id.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;

    this.target = null;
  }
}
