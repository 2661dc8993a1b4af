/*
 * Binds a PrivacyPolicyActivity's WebView field and routes taps on the accept button to its
 * onAcceptClicked method. The button is kept so unbind can remove the listener. unbind may be
 * called only once; a second call throws.
 */
package com.dorrara.dorrara.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class PrivacyPolicyActivity_ViewBinding<T extends PrivacyPolicyActivity> implements Unbinder {
    protected T target;

    private View acceptButton;

    public PrivacyPolicyActivity_ViewBinding(final T target, View view) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(view, R.id.webview, "field 'mWebView'", WebView.class);
        View onAcceptClicked = Utils.findRequiredView(view, R.id.btn_accept, "method 'onAcceptClicked'");
        acceptButton = onAcceptClicked;
        // Debounced, so a rapid double tap on accept invokes onAcceptClicked once.
        onAcceptClicked.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAcceptClicked();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mWebView = null;

        // Detaching the listener releases the captured target along with the field references.
        acceptButton.setOnClickListener(null);
        acceptButton = null;

        this.target = null;
    }
}
