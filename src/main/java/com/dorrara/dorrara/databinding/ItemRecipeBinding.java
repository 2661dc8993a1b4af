package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout item_recipe: one recipe cell of the profile's published and premium tabs
 * (cover with its loading spinner, name). It has no variables; the fragments' holders fill the
 * views.
 */
public class ItemRecipeBinding extends ViewDataBinding {

    public final ImageView ivProfileRecipeCoverImage;
    public final ProgressBar pbProfileRecipeLoading;
    public final TextView tvProfileRecipeName;

    public ItemRecipeBinding(View root) {
        super(root);
        ivProfileRecipeCoverImage = root.findViewById(R.id.iv_profile_recipe_cover_image);
        pbProfileRecipeLoading = root.findViewById(R.id.pb_profile_recipe_loading);
        tvProfileRecipeName = root.findViewById(R.id.tv_profile_recipe_name);
    }

    public static ItemRecipeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_recipe, parent, attachToParent);
    }
}
