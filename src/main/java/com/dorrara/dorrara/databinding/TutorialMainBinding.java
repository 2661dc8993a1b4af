package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout tutorial_main: the overlay of the tutorial home (shade and confirm button). It
 * has no variables; the tutorial home wires the views of its root itself.
 */
public class TutorialMainBinding extends ViewDataBinding {

    public TutorialMainBinding(View root) {
        super(root);
    }

    public static TutorialMainBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.tutorial_main, null, false);
    }
}
