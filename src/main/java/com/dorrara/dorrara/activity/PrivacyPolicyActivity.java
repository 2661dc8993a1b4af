package com.dorrara.dorrara.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;

/**
 * Consent screen shown before an account is created (email sign-up, or a Facebook or Google
 * account the server does not know yet): it shows the privacy policy, and accepting returns
 * RESULT_OK to the screen that opened it. Back declines (RESULT_CANCELED).
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @BindView(R.id.webview)
    public WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        ButterKnife.bind(this);
        setResult(RESULT_CANCELED);

        // Links inside the policy stay in this view.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(ResourceUtils.getString(R.string.link_privacy));
    }

    @OnClick(R.id.btn_accept)
    public void onAcceptClicked() {
        setResult(RESULT_OK);
        finish();
    }
}
