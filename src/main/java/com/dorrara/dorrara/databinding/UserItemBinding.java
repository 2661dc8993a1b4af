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
 * Binding of layout user_item: a user row of the search results (avatar, name, subtitle). It has
 * no variables; UserAdapterBinding fills the views.
 */
public class UserItemBinding extends ViewDataBinding {

    public final ImageView avatarImageView;
    public final TextView nameText;
    public final TextView subtitleText;

    public UserItemBinding(View root) {
        super(root);
        avatarImageView = root.findViewById(R.id.avatar_image_view);
        nameText = root.findViewById(R.id.name_text);
        subtitleText = root.findViewById(R.id.subtitle_text);
    }

    public static UserItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.user_item, parent, attachToParent);
    }
}
