/*
 * Connects the type text, title text, cover image and parent layout of one article row to the
 * fields of HomeArticleActivity.ArticleViewHolder, looking each id up in the row's root view. The
 * ButterKnife helpers throw if a view is missing or has the wrong type. unbind nulls all four
 * fields and then the target, so calling it a second time throws IllegalStateException.
 */
package com.dorrara.dorrara.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class HomeArticleActivity$ArticleViewHolder_ViewBinding<T extends HomeArticleActivity.ArticleViewHolder> implements Unbinder {
    protected T target;

    public HomeArticleActivity$ArticleViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.typeTv = Utils.findRequiredViewAsType(source, R.id.type, "field 'typeTv'", TextView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleTv'", TextView.class);
        target.bgImage = Utils.findRequiredViewAsType(source, R.id.iv_recipes_item_cover, "field 'bgImage'", ImageView.class);
        target.parent = Utils.findRequiredViewAsType(source, R.id.home_item_parent, "field 'parent'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.typeTv = null;
        target.titleTv = null;
        target.bgImage = null;
        target.parent = null;

        this.target = null;
    }
}
