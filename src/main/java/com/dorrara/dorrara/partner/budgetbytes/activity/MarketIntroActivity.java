/*
 * Shows the credits guide page in a WebView, requesting it from the configured server with the
 * user's bearer token. It forwards the activity's resume, pause and destroy to the WebView.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.core.ApiEndpoints;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class MarketIntroActivity extends BaseActivity2 {
  @BindView(R.id.webview)
  WebView mWebView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_market_intro);
    ButterKnife.bind(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The page is requested again on every start, with an Authorization header built from the
    // current token.
    Map<String, String> headers = new HashMap<>();
    headers.put("Authorization", "Bearer " + ApiEndpoints.getToken(true));
    mWebView.loadUrl(ResourceUtils.getString(R.string.server_url) + "/to_app/credits_guide/", headers);
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    mWebView.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    mWebView.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mWebView.destroy();
  }
}
