package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout tip: one cooking tip bubble of a wiki (the root is the tip's TextView). It has
 * no variables; WikiActivity sets the text and the bubble side.
 */
public class TipBinding extends ViewDataBinding {

    public TipBinding(View root) {
        super(root);
    }

    public static TipBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return DataBindingUtil.inflate(inflater, R.layout.tip, parent, false);
    }
}
