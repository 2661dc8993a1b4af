package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout notification_setting_item: one push notification switch (title and a check
 * that shows while selected). It has no variables; SettingNotificationActivity fills the views.
 */
public class NotificationSettingItemBinding extends ViewDataBinding {

    public final LinearLayout itemLayout;
    public final TextView titleText;
    public final ImageView checkView;

    public NotificationSettingItemBinding(View root) {
        super(root);
        itemLayout = root.findViewById(R.id.item_layout);
        titleText = root.findViewById(R.id.title_text);
        checkView = root.findViewById(R.id.check_view);
    }

    public static NotificationSettingItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.notification_setting_item, parent, attachToParent);
    }
}
