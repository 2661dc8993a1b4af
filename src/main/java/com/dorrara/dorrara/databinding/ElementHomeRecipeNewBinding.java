package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.homedata.HomeData;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ViewUtils;

/**
 * Binding of layout element_home_recipe_new: a recipe row of a cookbook (cover, title, owner).
 * The data fills the title and the owner's name; the owner is hidden on partner builds
 * (data.isPartner). The caller loads the cover and the owner's picture and applies the data with
 * executePendingBindings.
 */
public class ElementHomeRecipeNewBinding extends ViewDataBinding {

    public final View recipeContainer;
    public final ImageView recipeCover;
    public final TextView titleText;
    public final ImageView ownerAvatar;
    public final TextView ownerNameText;

    private HomeData data;

    public ElementHomeRecipeNewBinding(View root) {
        super(root);
        recipeContainer = root.findViewById(R.id.recipe_container);
        recipeCover = root.findViewById(R.id.recipe_cover);
        titleText = root.findViewById(R.id.title_text);
        ownerAvatar = root.findViewById(R.id.owner_avatar);
        ownerNameText = root.findViewById(R.id.owner_name_text);
    }

    public static ElementHomeRecipeNewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.element_home_recipe_new, parent, attachToParent);
    }

    public void setData(HomeData data) {
        this.data = data;
    }

    public HomeData getData() {
        return data;
    }

    @Override
    protected void executeBindings() {
        HomeData data = this.data;
        ViewUtils.setText(titleText, data == null ? null : data.getTitle());
        ViewUtils.setText(ownerNameText, data == null ? null : data.getUser_name());
        int ownerVisibility = data != null && data.isPartner ? View.GONE : View.VISIBLE;
        if (ownerAvatar != null) {
            ownerAvatar.setVisibility(ownerVisibility);
        }
        if (ownerNameText != null) {
            ownerNameText.setVisibility(ownerVisibility);
        }
    }
}
