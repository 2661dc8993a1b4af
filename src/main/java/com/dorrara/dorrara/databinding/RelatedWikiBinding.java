package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout related_wiki: a wiki card (picture, type label, title), also the binding of
 * element_home_wiki (the wiki rows of the wiki search). It has no variables; WikiActivity and
 * WikiAdapterBinding fill the views themselves.
 */
public class RelatedWikiBinding extends ViewDataBinding {

    public final ImageView imageView;
    public final TextView typeText;
    public final TextView titleText;

    public RelatedWikiBinding(View root) {
        super(root);
        imageView = root.findViewById(R.id.image_view);
        typeText = root.findViewById(R.id.type_text);
        titleText = root.findViewById(R.id.title_text);
    }

    public static RelatedWikiBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return DataBindingUtil.inflate(inflater, R.layout.related_wiki, parent, false);
    }
}
