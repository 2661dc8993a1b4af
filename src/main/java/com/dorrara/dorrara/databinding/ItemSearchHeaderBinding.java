package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout item_search_header: the first row of the market search, the result count. It
 * has no variables; MarketSearchResultActivity fills the count itself.
 */
public class ItemSearchHeaderBinding extends ViewDataBinding {

    public final TextView tvSearchResultCount;

    public ItemSearchHeaderBinding(View root) {
        super(root);
        tvSearchResultCount = root.findViewById(R.id.tv_search_result_count);
    }

    public static ItemSearchHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_search_header, parent, attachToParent);
    }
}
