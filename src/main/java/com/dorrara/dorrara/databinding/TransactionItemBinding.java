package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout transaction_item: one credit transaction (title, balance after it, credits
 * added or spent, date). It has no variables; ProfileTransactionsActivity's holder fills the
 * views.
 */
public class TransactionItemBinding extends ViewDataBinding {

    public final TextView tvElTransactionsItemTitle;
    public final TextView tvElTransactionsItemBalance;
    public final TextView tvElTransactionsItemAction;
    public final TextView tvElTransactionsItemDate;

    public TransactionItemBinding(View root) {
        super(root);
        tvElTransactionsItemTitle = root.findViewById(R.id.tv_el_transactions_item_title);
        tvElTransactionsItemBalance = root.findViewById(R.id.tv_el_transactions_item_balance);
        tvElTransactionsItemAction = root.findViewById(R.id.tv_el_transactions_item_action);
        tvElTransactionsItemDate = root.findViewById(R.id.tv_el_transactions_item_date);
    }

    /**
     * Inflates the layout without attaching it (the caller passes a null parent; the list adds the
     * row).
     */
    public static TransactionItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return DataBindingUtil.inflate(inflater, R.layout.transaction_item, parent, false);
    }
}
