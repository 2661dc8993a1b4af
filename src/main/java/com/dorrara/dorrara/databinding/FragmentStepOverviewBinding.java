package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout fragment_step_overview: the preview's step list (StepOverviewFragment). It has no variables; the fragment fills the views itself.
 */
public class FragmentStepOverviewBinding extends ViewDataBinding {

    public FragmentStepOverviewBinding(View root) {
        super(root);
    }

    public static FragmentStepOverviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_step_overview, parent, attachToParent);
    }
}
