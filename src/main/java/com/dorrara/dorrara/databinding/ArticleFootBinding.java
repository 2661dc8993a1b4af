package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout article_foot: the paging footer of an article (the root is its TextView,
 * moreLikeArticles). It has no variables; ArticleActivity shows or hides it.
 */
public class ArticleFootBinding extends ViewDataBinding {

    public ArticleFootBinding(View root) {
        super(root);
    }

    public static ArticleFootBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.article_foot, parent, attachToParent);
    }
}
