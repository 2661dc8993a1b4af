package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout fragment_step: the step list of StepFragment. It has no variables; the fragment fills the views itself.
 */
public class FragmentStepBinding extends ViewDataBinding {

    public FragmentStepBinding(View root) {
        super(root);
    }

    public static FragmentStepBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_step, parent, attachToParent);
    }
}
