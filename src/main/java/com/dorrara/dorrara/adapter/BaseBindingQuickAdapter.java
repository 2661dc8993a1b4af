/*
 * Base adapter for lists whose rows use data binding layouts: getItemView inflates each row
 * through DataBindingUtil and stores the binding in the root view's tag, createBaseViewHolder
 * wraps the view in a holder that reads that tag back, and convert passes each row to the
 * subclass's bindItem. Layouts without a binding fall back to the library's plain inflation, so
 * getBinding then returns null.
 */
package com.dorrara.dorrara.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrara.dorrara.partner.budgetbytes.R;

import java.util.List;

public abstract class BaseBindingQuickAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // The cast relies on createBaseViewHolder returning a BaseBindingResultViewHolder; the (T)
        // cast is unchecked and does nothing at runtime.
        bindItem((BaseBindingResultViewHolder) helper, (T) item);
    }

    public BaseBindingQuickAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        // DataBindingUtil.inflate returns null for a layout without a layout root, which is the
        // case the branch below handles.
        ViewDataBinding binding = DataBindingUtil.inflate(mLayoutInflater, layoutResId, parent, false);

        View view = null;

        if (binding == null) {
            view = super.getItemView(layoutResId, parent);
        } else {
            view = binding.getRoot();
            // The tag key is a resource id, so it doesn't clash with other tags on the view.
            view.setTag(R.id.BaseQuickAdapter_databinding_support, binding);
        }

        return view;
    }

    /**
     * Data rows get BaseBindingResultViewHolders, whose binding convert reads.
     */
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new BaseBindingResultViewHolder(view);
    }

    /**
     * Subclasses fill a row here; getBinding on the holder gives the row's binding, or null for a
     * non-binding layout.
     */
    protected abstract void bindItem(BaseBindingResultViewHolder viewHolder, T item);

    /**
     * A view holder that exposes the data binding stored in its item view's tag.
     */
    public static class BaseBindingResultViewHolder extends BaseViewHolder {


        public BaseBindingResultViewHolder(View view) {
            super(view);
        }

        public ViewDataBinding getBinding() {
            return (ViewDataBinding) itemView.getTag(R.id.BaseQuickAdapter_databinding_support);
        }
    }
}
