package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout same_tag: a "more like this" row under an article (cover, type, title). It
 * has no variables; ArticleActivity's holder finds and fills the views.
 */
public class SameTagBinding extends ViewDataBinding {

    public SameTagBinding(View root) {
        super(root);
    }

    public static SameTagBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.same_tag, parent, attachToParent);
    }
}
