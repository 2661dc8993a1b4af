package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout article_text: a text selection of an article (title, content, a media tip and
 * the container its recipe or video goes in). It has no variables; ArticleActivity fills the
 * views.
 */
public class ArticleTextBinding extends ViewDataBinding {

    public final TextView title;
    public final TextView content;
    public final LinearLayout recipeContainer;
    public final TextView mediaTip;
    public final RelativeLayout container;

    public ArticleTextBinding(View root) {
        super(root);
        title = root.findViewById(R.id.title);
        content = root.findViewById(R.id.content);
        recipeContainer = root.findViewById(R.id.recipe_container);
        mediaTip = root.findViewById(R.id.media_tip);
        container = root.findViewById(R.id.container);
    }

    public static ArticleTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.article_text, parent, attachToParent);
    }
}
