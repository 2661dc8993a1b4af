/*
 * Shows a survey that cannot be cancelled. It lists the survey_item string array in a vertical
 * RecyclerView through SurveySelectAdapter. Tapping an item records its position, passes it to the
 * adapter and recolours and enables the commit button. Commit reports the chosen option to the
 * listener as a 1-based number. The dialog does not close itself on commit.
 */
package com.dorrara.dorrara.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrara.dorrara.adapter.SurveySelectAdapter;
import com.dorrara.dorrara.partner.budgetbytes.R;

import java.util.Arrays;
import java.util.List;

public class SurveyDialog extends Dialog implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rv_select)
    RecyclerView mSelectRecyclerView;

    @BindView(R.id.tv_survey_commit)
    TextView mCommitbtn;

    private SurveySelectAdapter adapter;

    private OnSurveyCommitListener listener;

    /**
     * Starts at 0, so a commit before any tap reports option 1.
     */
    private int selectedPosition;


    public SurveyDialog(Context context) {
        super(context);
        // The back key and outside touches will not close the dialog; only code can dismiss it.
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_survey);
        ButterKnife.bind(this);

        String[] stringArray = getContext().getResources().getStringArray(R.array.survey_item);
        // Arrays.asList gives a fixed-size list backed by the array.
        List<String> surveyItems = Arrays.asList(stringArray);

        Log.d("SurveyDialog", stringArray.length + "    ------------    stringArray.length");
        // recycler view
        LinearLayoutManager manager = new LinearLayoutManager(this.getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mSelectRecyclerView.setLayoutManager(manager);

        adapter = new SurveySelectAdapter(surveyItems);
        // The dialog itself handles item taps through its onItemClick.
        adapter.setOnItemClickListener(this);
        mSelectRecyclerView.setAdapter(adapter);
    }


    @OnClick(R.id.tv_survey_commit)
    public void onCommit() {
        if (listener != null) {
            // Converts to 1-based, so the third item (position 2) is reported as 3.
            int position = selectedPosition + 1;
            listener.onSurveyCommit(position);
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedPosition = position;
        this.adapter.setSelectedPosition(position);
        updateCommitButton();
    }


    @SuppressLint("ResourceAsColor")
    private void updateCommitButton() {
        // The colour resource is resolved to an ARGB int through ContextCompat before it is
        // applied.
        mCommitbtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_notification_icon_background));
        mCommitbtn.setEnabled(true);
    }


    /**
     * The listener is read when commit is clicked, so it can be set at any time before that.
     */
    public void setListener(OnSurveyCommitListener listener) {
        this.listener = listener;
    }


    public interface OnSurveyCommitListener {
        void onSurveyCommit(int position);
    }


}
