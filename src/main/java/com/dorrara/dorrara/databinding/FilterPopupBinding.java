package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout filter_popup. The layout holds two filters: the transaction filter
 * (rg_transaction_filter, ProfileTransactionsActivity) and the home filter (ll_search_filter,
 * search/FilterPopup). It has no variables; each user fills the part it shows.
 */
public class FilterPopupBinding extends ViewDataBinding {

    public final RadioGroup rgTransactionFilter;
    public final LinearLayout llSearchFilter;
    public final ScrollView svSearchFilter;
    public final LinearLayout llSearchFilterGroups;
    public final TextView tvSearchFilterClear;
    public final TextView tvSearchFilterDone;

    public FilterPopupBinding(View root) {
        super(root);
        rgTransactionFilter = root.findViewById(R.id.rg_transaction_filter);
        llSearchFilter = root.findViewById(R.id.ll_search_filter);
        svSearchFilter = root.findViewById(R.id.sv_search_filter);
        llSearchFilterGroups = root.findViewById(R.id.ll_search_filter_groups);
        tvSearchFilterClear = root.findViewById(R.id.tv_search_filter_clear);
        tvSearchFilterDone = root.findViewById(R.id.tv_search_filter_done);
    }

    /**
     * Inflates the layout without attaching it (ProfileTransactionsActivity passes null, the root
     * of a PopupWindow).
     */
    public static FilterPopupBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflate(inflater, parent, false);
    }

    public static FilterPopupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.filter_popup, parent, attachToParent);
    }
}
