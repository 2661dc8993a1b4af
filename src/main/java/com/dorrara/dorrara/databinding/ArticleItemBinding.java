package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout article_item: an article, collection or wiki row of the home feed. It has no
 * variables; MainActivity fills the views (cover, type label, title) itself.
 */
public class ArticleItemBinding extends ViewDataBinding {

    public ArticleItemBinding(View root) {
        super(root);
    }

    public static ArticleItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.article_item, parent, attachToParent);
    }
}
