/*
 * A reusable two-button dialog. Callers store a message, two button labels and an icon resource
 * before it is shown. onCreate inflates the layout, binds the views with ButterKnife and copies
 * the stored values into them. Taps on the left and right buttons go to an optional listener as
 * negative and positive actions. The dialog is passed back so the listener can close it. The
 * setters only store values, so calling them after onCreate has run does not refresh the views.
 */
package com.dorrara.dorrara.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ViewUtils;

public class CommonDialog extends Dialog {

    @BindView(R.id.tv_dialog_dorrara_icon)
    public ImageView tv_dialog_dorrara_icon;

    @BindView(R.id.tv_dialog_dorrara_message)
    public TextView tv_dialog_dorrara_message;

    @BindView(R.id.leftButton)
    public Button leftButton;

    @BindView(R.id.rightButton)
    public Button rightButton;

    /**
     * May stay null; both click handlers check it before use.
     */
    public OnDialogActionListener listener;

    private String message;
    private String leftText;
    private String rightText;
    /**
     * Stays 0 if setIconResource is never called, and setBackgroundResource(0) removes the icon's
     * background.
     */
    private int iconResId;


    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setButtonTexts(String left, String right) {
        this.leftText = left;
        this.rightText = right;
    }

    public void setIconResource(int resourceId) {
        this.iconResId = resourceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.dialog_dorrara);
        // Must follow setContentView, because the bound views are looked up in the content just
        // set.
        ButterKnife.bind(this);
        // This is the only place stored values reach the views.
        updateViews();
    }

    private void updateViews() {
        tv_dialog_dorrara_icon.setBackgroundResource(iconResId);
        ViewUtils.setText(tv_dialog_dorrara_message, message);
        ViewUtils.setText(leftButton, leftText);
        ViewUtils.setText(rightButton, rightText);
    }

    @OnClick(R.id.leftButton)
    public void onLeftButtonClicked(View view) {
        // With no listener the tap does nothing and the dialog stays open.
        if (listener != null)
            listener.onNegativeClick(this);
    }

    @OnClick(R.id.rightButton)
    public void onRigthButtonClicked(View view) {
        if (listener != null)
            listener.onPositiveClick(this);
    }


    /**
     * The listener is read at click time, so it can be set before or after the dialog is shown.
     */
    public void setListener(OnDialogActionListener listener) {
        this.listener = listener;
    }


    /**
     * Each callback receives the dialog itself, so one listener can serve several dialogs and
     * dismiss the right one.
     */
    public interface OnDialogActionListener {
        void onPositiveClick(CommonDialog dialog);

        void onNegativeClick(CommonDialog dialog);
    }
}
