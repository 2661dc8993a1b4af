package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout item_quick_search: a quick-search tile of the search hub (picture and title).
 * It has no variables; SearchActivity's QuickSearchAdapter fills the views.
 */
public class ItemQuickSearchBinding extends ViewDataBinding {

    public final ImageView quickImage;
    public final TextView quickText;

    public ItemQuickSearchBinding(View root) {
        super(root);
        quickImage = root.findViewById(R.id.quickImage);
        quickText = root.findViewById(R.id.quickText);
    }

    public static ItemQuickSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_quick_search, parent, attachToParent);
    }
}
