package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout item_preview_step: one step of the preview (number, photo or video, text). It has no variables; the fragment fills the views itself.
 */
public class ItemPreviewStepBinding extends ViewDataBinding {

    public ItemPreviewStepBinding(View root) {
        super(root);
    }

    public static ItemPreviewStepBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_preview_step, parent, attachToParent);
    }

    /**
     * Inflates without attaching; parent (may be null) only supplies the layout parameters.
     */
    public static ItemPreviewStepBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflate(inflater, parent, false);
    }
}
