/*
 * Connects MarketSearchResultActivity to its layout. The constructor finds three required views by
 * id, stores them in the activity's fields, and routes close-icon clicks to close() through a
 * debouncing listener. unbind() reverses this, nulling those fields and the listener, and may run
 * only once.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class MarketSearchResultActivity_ViewBinding<T extends MarketSearchResultActivity> implements Unbinder {
    /**
     * Set to null by unbind, which checks for null to reject a second call.
     */
    protected T target;

    /**
     * Kept so unbind can remove its click listener.
     */
    private View closeButton;

    public MarketSearchResultActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup throws, naming the field in its message, if the view is missing or of the
        // wrong type.
        target.searchEditText = Utils.findRequiredViewAsType(source, R.id.et_market_bundle_search_word, "field 'searchEditText'", EditText.class);
        target.searchResultRv = Utils.findRequiredViewAsType(source, R.id.rv_market_bundle_search_result_content, "field 'searchResultRv'", RecyclerView.class);
        target.loadingBar = Utils.findRequiredViewAsType(source, R.id.pb_market_bundle_search_loading, "field 'loadingBar'", ProgressBar.class);
        closeButton = Utils.findRequiredView(source, R.id.iv_market_bundle_search_close, "method 'close'");
        closeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.close();
            }
        });
    }

    @Override
    public void unbind() {
        final T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.searchEditText = null;
        target.searchResultRv = null;
        target.loadingBar = null;
        // Detaches the listener so the view no longer calls back into the activity.
        closeButton.setOnClickListener(null);
        closeButton = null;

        this.target = null;
    }
}
