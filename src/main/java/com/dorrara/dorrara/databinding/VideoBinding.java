package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout video: a how-to video row of a wiki (title, YouTube thumbnail and its shade).
 * It has no variables; WikiActivity fills the row and sets up the thumbnail.
 */
public class VideoBinding extends ViewDataBinding {

    public VideoBinding(View root) {
        super(root);
    }

    public static VideoBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return DataBindingUtil.inflate(inflater, R.layout.video, parent, false);
    }
}
