package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrara.dorrara.data.market.IndividualSearch;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ViewUtils;

/**
 * Binding of layout item_individual_search: a premium recipe row of the market search (cover,
 * market flag, name, total time, price). The variable item fills the texts; the caller loads the
 * cover and turns the flag green for a recipe the user owns.
 */
public class ItemIndividualSearchBinding extends ViewDataBinding {

    public final View itemLayout;
    public final ImageView coverImage;
    public final ProgressBar loadingView;
    public final ImageView flagImage;
    public final TextView nameText;
    public final TextView timeText;
    public final TextView priceText;

    private IndividualSearch item;

    public ItemIndividualSearchBinding(View root) {
        super(root);
        itemLayout = root.findViewById(R.id.item_layout);
        coverImage = root.findViewById(R.id.cover_image);
        loadingView = root.findViewById(R.id.loading_view);
        flagImage = root.findViewById(R.id.flag_image);
        nameText = root.findViewById(R.id.name_text);
        timeText = root.findViewById(R.id.time_text);
        priceText = root.findViewById(R.id.price_text);
    }

    public static ItemIndividualSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_individual_search, parent, attachToParent);
    }

    public void setItem(IndividualSearch item) {
        this.item = item;
    }

    @Override
    protected void executeBindings() {
        IndividualSearch item = this.item;
        ViewUtils.setText(nameText, item == null ? null : item.getName());
        ViewUtils.setText(timeText, item == null ? null : item.getTimeText());
        ViewUtils.setText(priceText, item == null ? null : item.getPrice());
    }
}
