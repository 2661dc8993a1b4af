/*
 * Looks up the four views of a liked-item row once, when the binding is built, so a list holder
 * can reuse the references on every rebind without searching the view tree again. Instances come
 * from inflate, where DataBindingUtil creates the binding for the item_like layout.
 */
package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout item_like: one liked item of the profile's likes tab (cover, type label,
 * name). It has no variables; LikeFragment's holder fills the views.
 */
public class ItemLikeBinding extends ViewDataBinding {

    public final RelativeLayout rlProfileLikeContainer;
    public final ImageView ivProfileLikeCoverImage;
    public final TextView tvProfileLikeType;
    public final TextView tvProfileLikeName;

    public ItemLikeBinding(View root) {
        super(root);
        // findViewById returns null when the layout has no view with the given id, so any of these
        // fields can be null if the layout lacks that id.
        rlProfileLikeContainer = root.findViewById(R.id.rl_profile_like_container);
        ivProfileLikeCoverImage = root.findViewById(R.id.iv_profile_like_cover_image);
        tvProfileLikeType = root.findViewById(R.id.tv_profile_like_type);
        tvProfileLikeName = root.findViewById(R.id.tv_profile_like_name);
    }

    public static ItemLikeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_like, parent, attachToParent);
    }
}
