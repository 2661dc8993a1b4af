/*
 * Lets the user turn the future and stage server options on or off: the checkboxes start from
 * ServerConfig's current values, and saving writes both back, resets the user session and tells
 * the user to close the app.
 */
package com.dorrara.dorrara.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrara.basiclibrary.config.ServerConfig;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ToastUtils;

public class ConfigurationActivity extends FragmentActivity {

    @BindView(R.id.futuer_checkbox) CheckBox futuerCheckBox;
    @BindView(R.id.stage_checkbox) CheckBox stageCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuration);
        ButterKnife.bind(this);
        futuerCheckBox.setChecked(ServerConfig.isFutureEnabled());
        stageCheckBox.setChecked(ServerConfig.isStageEnabled());
    }

    /**
     * Has no id in its annotation; ConfigurationActivity_ViewBinding wires it to the button_save
     * view.
     */
    @OnClick public void onSaveClick() {
        ServerConfig.setFutureEnabled(futuerCheckBox.isChecked());
        ServerConfig.setStageEnabled(stageCheckBox.isChecked());
        // The session is reset after both server options are saved.
        UserSession.reset();
        ToastUtils.showLongToast("Save success! please close app");
    }
}
