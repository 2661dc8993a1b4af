/*
 * Connects the activity's annotated fields and its transaction click handler to views in the
 * inflated layout. The constructor looks up each required view by id and writes it into a
 * package-private field of the target, which works because both classes share a package. It then
 * wires the transaction view to onClickTransaction. unbind reverses the field assignments and
 * detaches the click listener, and it may run only once per binding.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class MarketTokenPaymentActivity_ViewBinding<T extends MarketTokenPaymentActivity>
        implements Unbinder {
    /**
     * Set in the constructor and cleared at the end of unbind. Its null value is how a second
     * unbind call is detected.
     */
    protected T target;

    /**
     * Kept so that unbind can remove the click listener installed on it.
     */
    private View transactionButton;

    /**
     * findRequiredViewAsType throws if a view is missing or of the wrong class. The quoted field
     * or method name is the label used in that error, so a layout change that drops an id fails
     * here, during binding.
     */
    public MarketTokenPaymentActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.userBalanceTv = Utils.findRequiredViewAsType(source, R.id.tv_new_token_payment_balance_text, "field " +
                "'userBalanceTv'", TextView.class);
        target.loadingBar = Utils.findRequiredViewAsType(source, R.id.pb_new_token_payment_loading, "field 'loadingBar'",
                ProgressBar.class);
        target.creditsContainer_1 = Utils.findRequiredViewAsType(source, R.id
                        .ll_new_token_payment_credits_container_1,
                "field 'creditsContainer_1'", RelativeLayout.class);
        target.creditsPriceTv_1 = Utils.findRequiredViewAsType(source, R.id.tv_new_token_payment_credits_count_1,
                "field 'creditsPriceTv_1'", TextView.class);
        target.creditsOther_1 = Utils.findRequiredViewAsType(source, R.id.tv_new_token_payment_credits_other_1,
                "field 'creditsOther_1'", TextView.class);
        target.creditsSave_1 = Utils.findRequiredViewAsType(source, R.id.tv_new_token_payment_save_1,
                "field 'creditsSave_1'", TextView.class);

        target.creditsContainer_2 = Utils.findRequiredViewAsType(source, R.id
                .ll_new_token_payment_credits_container_2, "field 'creditsContainer_2'",
                RelativeLayout.class);
        target.creditsPriceTv_2 = Utils.findRequiredViewAsType(source, R.id.tv_new_token_payment_credits_count_2, "field " +
                "'creditsPriceTv_2'", TextView.class);
        target.creditsOther_2 = Utils.findRequiredViewAsType(source, R.id.tv_new_token_payment_credits_other_2, "field " +
                "'creditsOther_2'", TextView.class);
        target.creditsSave_2 = Utils.findRequiredViewAsType(source, R.id.tv_new_token_payment_save_2, "field " +
                "'creditsSave_2'", TextView.class);


        target.creditsContainer_3 = Utils.findRequiredViewAsType(source, R.id
                .ll_new_token_payment_credits_container_3, "field 'creditsContainer_3'",
                RelativeLayout.class);
        target.creditsPriceTv_3 = Utils.findRequiredViewAsType(source, R.id.tv_new_token_payment_credits_count_3, "field " +
                "'creditsPriceTv_3'", TextView.class);
        target.creditsOther_3 = Utils.findRequiredViewAsType(source, R.id.tv_new_token_payment_credits_other_3, "field " +
                "'creditsOther_3'", TextView.class);
        target.creditsSave_3 = Utils.findRequiredViewAsType(source, R.id.tv_new_token_payment_save_3, "field " +
                "'creditsSave_3'", TextView.class);

        target.creditsContainer_4 = Utils.findRequiredViewAsType(source, R.id
                        .ll_new_token_payment_credits_container_4,
                "field 'creditsContainer_4'", RelativeLayout.class);
        target.creditsPriceTv_4 = Utils.findRequiredViewAsType(source, R.id.tv_new_token_payment_credits_count_4,
                "field 'creditsPriceTv_4'", TextView.class);
        target.creditsOther_4 = Utils.findRequiredViewAsType(source, R.id.tv_new_token_payment_credits_other_4,
                "field 'creditsOther_4'", TextView.class);
        target.creditsSave_4 = Utils.findRequiredViewAsType(source, R.id.tv_new_token_payment_save_4,
                "field 'creditsSave_4'", TextView.class);

        target.creditsContainer_5 = Utils.findRequiredViewAsType(source, R.id
                .ll_new_token_payment_credits_container_5, "field 'creditsContainer_5'",
                RelativeLayout.class);
        target.creditsPriceTv_5 = Utils.findRequiredViewAsType(source, R.id.tv_new_token_payment_credits_count_5, "field " +
                "'creditsPriceTv_5'", TextView.class);
        target.creditsOther_5 = Utils.findRequiredViewAsType(source, R.id.tv_new_token_payment_credits_other_5, "field " +
                "'creditsOther_5'", TextView.class);
        target.creditsSave_5 = Utils.findRequiredViewAsType(source, R.id.tv_new_token_payment_save_5, "field " +
                "'creditsSave_5'", TextView.class);


        View view;
        // Only the view is looked up here, with no type cast, because only its click listener is
        // needed.
        view = Utils.findRequiredView(source, R.id.tv_new_token_payment_transaction, "method 'onClickTransaction'");
        transactionButton = view;
        // DebouncingOnClickListener ignores repeat taps that arrive in quick succession, so a fast
        // double tap opens the transactions screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickTransaction();
            }
        });
    }

    @Override
    public void unbind() {
        // The field is copied into a local so the null check and the clearing below all work on
        // the same reference.
        T target = this.target;
        // A second unbind throws instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling each field releases the views, so the activity no longer holds them after
        // unbinding.
        target.userBalanceTv = null;
        target.loadingBar = null;

        target.creditsContainer_1 = null;
        target.creditsPriceTv_1 = null;
        target.creditsOther_1 = null;
        target.creditsSave_1 = null;

        target.creditsContainer_2 = null;
        target.creditsPriceTv_2 = null;
        target.creditsOther_2 = null;
        target.creditsSave_2 = null;

        target.creditsContainer_3 = null;
        target.creditsPriceTv_3 = null;
        target.creditsOther_3 = null;
        target.creditsSave_3 = null;

        target.creditsContainer_4 = null;
        target.creditsPriceTv_4 = null;
        target.creditsOther_4 = null;
        target.creditsSave_4 = null;

        target.creditsContainer_5 = null;
        target.creditsPriceTv_5 = null;
        target.creditsOther_5 = null;
        target.creditsSave_5 = null;

        // Removing the listener also drops the anonymous listener's reference to target held by
        // the view.
        transactionButton.setOnClickListener(null);
        transactionButton = null;

        this.target = null;
    }
}
