package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout item_ingredient_wiki: one ingredient row in cooking mode. It has no variables; the fragment fills the views itself.
 */
public class ItemIngredientWikiBinding extends ViewDataBinding {

    public ItemIngredientWikiBinding(View root) {
        super(root);
    }

    public static ItemIngredientWikiBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_ingredient_wiki, parent, attachToParent);
    }
}
