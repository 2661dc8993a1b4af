package com.dorrara.dorrara.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The app's plain RecyclerView row holder: the rows of its own adapters (recipe, like and cookbook
 * cells, list footers) hold their views in subclasses, bound by ButterKnife.
 */
public class BaseViewHolder2 extends RecyclerView.ViewHolder {

    public BaseViewHolder2(View itemView) {
        super(itemView);
    }
}
