/*
 * Single-choice list of survey answer strings: each row shows its text and a selected or
 * unselected check icon, chosen by whether the row's adapter position equals the stored selection.
 * setSelectedPosition records a new choice and redraws every row, so the previous choice loses its
 * icon.
 */
package com.dorrara.dorrara.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrara.dorrara.partner.budgetbytes.R;

import java.util.List;

public class SurveySelectAdapter extends BaseQuickAdapter {

    /**
     * -1 matches no row, so nothing starts selected.
     */
    private int selectedPosition = -1;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be Strings; any other type makes this cast throw ClassCastException.
        bindSurveyItem(helper, (String) item);
    }

    public SurveySelectAdapter() {
        super(R.layout.item_survey);
    }

    public SurveySelectAdapter(List data) {
        super(R.layout.item_survey, data);
    }

    protected void bindSurveyItem(BaseViewHolder holder, String item) {
        holder.setText(R.id.item_survey_content_tv, item);
        int position = holder.getAdapterPosition();
        ImageView iv = holder.getView(R.id.item_survey_checkbox_iv);
        if (position == selectedPosition) {
            iv.setImageResource(R.drawable.ic_survey_selected);
        } else {
            iv.setImageResource(R.drawable.ic_survey_unselected);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
