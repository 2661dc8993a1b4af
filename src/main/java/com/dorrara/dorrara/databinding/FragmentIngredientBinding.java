package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout fragment_ingredient: the preview's ingredient section (IngredientFragment). It has no variables; the fragment fills the views itself.
 */
public class FragmentIngredientBinding extends ViewDataBinding {

    public FragmentIngredientBinding(View root) {
        super(root);
    }

    public static FragmentIngredientBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_ingredient, parent, attachToParent);
    }
}
