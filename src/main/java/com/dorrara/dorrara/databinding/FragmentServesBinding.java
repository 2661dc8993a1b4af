package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout fragment_serves: the preview's servings, author and cost section (ServesFragment). It has no variables; the fragment fills the views itself.
 */
public class FragmentServesBinding extends ViewDataBinding {

    public FragmentServesBinding(View root) {
        super(root);
    }

    public static FragmentServesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_serves, parent, attachToParent);
    }
}
