/*
 * Adapts the item list of one MarketBundle to a RecyclerView. Each row binds an
 * ItemBundleSearchBinding to a BundleItem and loads its cover through ImageLoader, or clears the
 * cover when there is no image. Taps go to a listener that can be set after construction. The
 * adapter only reads the bundle it was given, so a caller that changes the bundle's contents has
 * to notify the adapter itself.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.listener.BundleItemListener;
import com.dorrara.dorrara.data.market.BundleItem;
import com.dorrara.dorrara.data.market.MarketBundle;
import com.dorrara.dorrara.databinding.ItemBundleSearchBinding;
import com.dorrara.dorrara.utils.StringUtils;

/**
 * The bundles of one bundle list (MarketBundleListActivity), one row each: cover, market flag,
 * title, recipe count and price. A tap on a row goes to the listener as ("bundle", the bundle's
 * id, the bundle).
 */
public class BundleListAdapter extends RecyclerView.Adapter<BundleListAdapter.BundleHolder> {

    /**
     * Holds the source of every row. It may be null, and getItemCount then reports an empty list.
     */
    private final MarketBundle bundle;
    /**
     * Stays null until setOnItemClickListener is called, and taps are dropped while it is null.
     * The click handler reads the field at tap time, so a listener set after rows are bound still
     * receives their taps.
     */
    private BundleItemListener<BundleItem> listener;

    public BundleListAdapter(MarketBundle bundle) {
        this.bundle = bundle;
    }

    public void setOnItemClickListener(BundleItemListener<BundleItem> listener) {
        this.listener = listener;
    }

    @Override
    public BundleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BundleHolder(ItemBundleSearchBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(BundleHolder holder, int position) {
        final BundleItem item = bundle.bundles.get(position);
        if (!StringUtils.isEmpty(item.image)) {
            ImageLoader.getInstance().loadImage(item.image, holder.binding.coverImage, holder.binding.loadingView);
        } else {
            holder.binding.coverImage.setImageDrawable(null);
            holder.binding.loadingView.setVisibility(View.GONE);
        }
        holder.binding.setItem(item);
        // A new listener on each bind captures this position's item, so a recycled holder reports
        // the item it currently shows.
        holder.binding.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick("bundle", item.id, item);
                }
            }
        });
        // Applies setItem immediately instead of on the next frame, so a recycled row does not
        // briefly show its previous item.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return bundle == null ? 0 : bundle.getBundleSize();
    }

    static class BundleHolder extends RecyclerView.ViewHolder {
        final ItemBundleSearchBinding binding;

        BundleHolder(ItemBundleSearchBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
