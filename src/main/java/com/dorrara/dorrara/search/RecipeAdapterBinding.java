/*
 * Fills HomeItemBinding rows with HomeData recipe search results. Each row gets the data-binding
 * variable, a cover image loaded with a progress view (or cleared), and a child click on the
 * author profile, and then the pending bindings are applied. bindItem and convert both go through
 * bindRecipe, so either entry point produces the same row.
 */
package com.dorrara.dorrara.search;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrara.basiclibrary.bean.homedata.HomeData;
import com.dorrara.dorrara.databinding.HomeItemBinding;
import com.dorrara.dorrara.adapter.BaseBindingQuickAdapter;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.utils.StringUtils;

import java.util.List;

public class RecipeAdapterBinding extends BaseBindingQuickAdapter<HomeData> {

    /**
     * The raw List is passed straight to the base adapter as its item data.
     */
    public RecipeAdapterBinding(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void bindItem(BaseBindingResultViewHolder holder, HomeData item) {
        bindRecipe(holder, (HomeData) item);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeData item) {
        // convert and bindItem both route to bindRecipe. The holder must be a
        // BaseBindingResultViewHolder.
        bindRecipe((BaseBindingResultViewHolder) helper, (HomeData) item);
    }

    protected void bindRecipe(BaseBindingQuickAdapter.BaseBindingResultViewHolder helper, HomeData homeData) {
        HomeItemBinding binding = (HomeItemBinding) helper.getBinding();
        binding.setHomeData(homeData);
        String imageUrl = homeData.getCover_pic_url();
        // With no cover URL the drawable is cleared, so a recycled row doesn't keep the previous
        // recipe's cover.
        if (!StringUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().loadImageWithProgress(imageUrl, binding.coverImageView, binding.coverLoadingView);
        } else {
            binding.coverImageView.setImageDrawable(null);
        }
        // Registers authorProfile as a child view whose clicks go to the adapter's item-child
        // click listener.
        helper.addOnClickListener(R.id.authorProfile);
        // Applies the data-binding changes now instead of on the next frame, so the row shows the
        // new item before it is measured.
        binding.executePendingBindings();
    }
}
