package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout chronicle_item: the author badge of a chronicle page (type label, title,
 * author picture and name). It has no variables; ChronicleEntry fills the views itself.
 */
public class ChronicleItemBinding extends ViewDataBinding {

    public final LinearLayout typeContainer;
    public final TextView type;
    public final TextView recipeName;
    public final ImageView authorProfile;
    public final TextView authorName;

    public ChronicleItemBinding(View root) {
        super(root);
        typeContainer = root.findViewById(R.id.typeContainer);
        type = root.findViewById(R.id.type);
        recipeName = root.findViewById(R.id.recipeName);
        authorProfile = root.findViewById(R.id.authorProfile);
        authorName = root.findViewById(R.id.authorName);
    }

    public static ChronicleItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.chronicle_item, parent, attachToParent);
    }
}
