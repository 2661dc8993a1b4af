/*
 * Fills RelatedWikiBinding rows with Wiki search results: a small image loaded by URL or cleared,
 * a type label that is the same on every row, and the title. bindItem and convert both route to
 * bindWiki, so either entry point binds the row the same way.
 */
package com.dorrara.dorrara.search;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrara.basiclibrary.bean.wiki.Wiki;
import com.dorrara.dorrara.databinding.RelatedWikiBinding;
import com.dorrara.dorrara.adapter.BaseBindingQuickAdapter;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;

import java.util.List;

public class WikiAdapterBinding extends BaseBindingQuickAdapter<Wiki> {

    public WikiAdapterBinding(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void bindItem(BaseBindingResultViewHolder holder, Wiki item) {
        bindWiki(holder, (Wiki) item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Wiki item) {
        bindWiki((BaseBindingResultViewHolder) helper, (Wiki) item);
    }

    protected void bindWiki(BaseBindingResultViewHolder helper, Wiki wiki) {
        RelatedWikiBinding binding = (RelatedWikiBinding) helper.getBinding();

        String imgUrl = wiki.getImage_small_url();
        // An empty image URL clears the drawable, so a recycled row doesn't show the previous
        // entry's image.
        if(!StringUtils.isEmpty(imgUrl)){
            ImageLoader.getInstance().loadImage(imgUrl,binding.imageView);
        } else {
            binding.imageView.setImageDrawable(null);
        }

        // The label is the fixed wiki string resource, not a value taken from the item.
        binding.typeText.setText(ResourceUtils.getString(R.string.wiki));
        binding.titleText.setText(wiki.getTitle());
        // Pending binding changes are applied right away so the row is complete before it is
        // drawn.
        binding.executePendingBindings();
    }
}
