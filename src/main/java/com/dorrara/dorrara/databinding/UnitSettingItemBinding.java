package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout unit_setting_item: one measurement system (title and a check drawn as its
 * background). It has no variables; SettingUnitActivity fills the views.
 */
public class UnitSettingItemBinding extends ViewDataBinding {

    public final LinearLayout itemLayout;
    public final TextView titleText;
    public final View checkView;

    public UnitSettingItemBinding(View root) {
        super(root);
        itemLayout = root.findViewById(R.id.item_layout);
        titleText = root.findViewById(R.id.title_text);
        checkView = root.findViewById(R.id.check_view);
    }

    public static UnitSettingItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.unit_setting_item, parent, attachToParent);
    }
}
