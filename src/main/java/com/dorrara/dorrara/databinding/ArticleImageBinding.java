/*
 * Stores the selection through a plain setter and, in executeBindings, turns its title into the
 * caption; the picture view is not touched here.
 */
package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.article.ArticleSelection;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.StringUtils;

/**
 * Binding of layout article_image: a picture selection of an article. Variable: selection (its
 * title is the caption under the picture, hidden when empty). ArticleActivity loads the picture.
 */
public class ArticleImageBinding extends ViewDataBinding {

    public final ImageView image;
    public final TextView title;

    private ArticleSelection selection;

    public ArticleImageBinding(View root) {
        super(root);
        image = root.findViewById(R.id.image);
        title = root.findViewById(R.id.title);
    }

    public static ArticleImageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.article_image, parent, attachToParent);
    }

    public void setSelection(ArticleSelection selection) {
        this.selection = selection;
    }

    public ArticleSelection getSelection() {
        return selection;
    }

    @Override
    protected void executeBindings() {
        // A missing selection and a missing title both give a null caption, which then takes the
        // same empty path.
        String caption = selection == null ? null : selection.getTitle();
        // The text is cleared as well as hidden, so no earlier caption stays behind. For example,
        // a title of "Step 1" is shown, while anything StringUtils.isEmpty counts as empty sets
        // the text to "" and the view to GONE.
        title.setText(StringUtils.isEmpty(caption) ? "" : caption);
        title.setVisibility(StringUtils.isEmpty(caption) ? View.GONE : View.VISIBLE);
    }
}
