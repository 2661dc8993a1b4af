package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.article.ArticleSelection;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.StringUtils;

/**
 * Binding of layout article_simple: a selection of an article that stands alone (media type 4):
 * its title, its text and its picture, each hidden when the selection has none. Variable:
 * selection; the binding does all the filling (the picture is the thumbnail, else the media URL).
 */
public class ArticleSimpleBinding extends ViewDataBinding {

    public final ImageView coverImage;
    public final TextView titleText;
    public final TextView contentText;

    private ArticleSelection selection;

    public ArticleSimpleBinding(View root) {
        super(root);
        coverImage = root.findViewById(R.id.cover_image);
        titleText = root.findViewById(R.id.title_text);
        contentText = root.findViewById(R.id.content_text);
    }

    public static ArticleSimpleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.article_simple, parent, attachToParent);
    }

    public void setSelection(ArticleSelection selection) {
        this.selection = selection;
    }

    public ArticleSelection getSelection() {
        return selection;
    }

    @Override
    protected void executeBindings() {
        if (selection == null) {
            return;
        }
        show(titleText, selection.getTitle());
        show(contentText, selection.getContent());
        String url = selection.getThumbUrl();
        if (StringUtils.isEmpty(url)) {
            url = selection.getMediaUrl();
        }
        if (StringUtils.isEmpty(url)) {
            coverImage.setVisibility(View.GONE);
        } else {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(url, coverImage);
        }
    }

    private static void show(TextView view, String text) {
        view.setText(StringUtils.isEmpty(text) ? "" : text);
        view.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
