package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout item_newsfeed: one row of the notification list (avatar, name, text, "view"
 * link, time). It has no variables; HomeNotificationActivity's holder binds the views itself.
 */
public class ItemNewsfeedBinding extends ViewDataBinding {

    public ItemNewsfeedBinding(View root) {
        super(root);
    }

    public static ItemNewsfeedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_newsfeed, parent, attachToParent);
    }
}
