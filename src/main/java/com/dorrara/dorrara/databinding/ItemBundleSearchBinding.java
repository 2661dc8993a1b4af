/*
 * Finds the bundle row's views once and, in executeBindings, copies the stored item's title,
 * recipe count and price into them and picks the flag picture. setItem only stores the item, so
 * the row changes when the bindings next run.
 */
package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrara.dorrara.data.market.BundleItem;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ViewUtils;

/**
 * Binding of layout item_bundle_search: a bundle row of the market search (cover, market flag,
 * title, recipe count, price). The variable item fills the texts and the flag (green once the
 * user owns the bundle, else yellow); the caller loads the cover.
 */
public class ItemBundleSearchBinding extends ViewDataBinding {

    public final View itemLayout;
    public final ImageView coverImage;
    public final ProgressBar loadingView;
    public final ImageView flagImage;
    public final TextView titleText;
    public final TextView recipeCountText;
    public final TextView priceText;

    /**
     * This is unset at first, and executeBindings then treats the row as empty, giving null texts
     * and the yellow flag.
     */
    private BundleItem item;

    public ItemBundleSearchBinding(View root) {
        super(root);
        itemLayout = root.findViewById(R.id.item_layout);
        coverImage = root.findViewById(R.id.cover_image);
        loadingView = root.findViewById(R.id.loading_view);
        flagImage = root.findViewById(R.id.flag_image);
        titleText = root.findViewById(R.id.title_text);
        recipeCountText = root.findViewById(R.id.recipe_count_text);
        priceText = root.findViewById(R.id.price_text);
    }

    public static ItemBundleSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_bundle_search, parent, attachToParent);
    }

    public void setItem(BundleItem item) {
        this.item = item;
    }

    @Override
    protected void executeBindings() {
        BundleItem item = this.item;
        // The recipe count and price arrive already formatted by the item's getRecipeString and
        // getPriceString.
        ViewUtils.setText(titleText, item == null ? null : item.getTitle());
        ViewUtils.setText(recipeCountText, item == null ? null : item.getRecipeString());
        ViewUtils.setText(priceText, item == null ? null : item.getPriceString());
        // flagImage has no null check, so item_bundle_search must contain flag_image. For example,
        // an item whose hasBuy() is true gets market_flag_green, while one that returns false, or
        // no item at all, gets market_flag_yellow.
        flagImage.setImageResource(item != null && item.hasBuy() ? R.drawable.market_flag_green : R.drawable.market_flag_yellow);
    }
}
