/*
 * Shows a warning popup whose text comes from the "message" intent extra; when the extra is
 * missing or empty, the layout's own text stays. The container shakes for 1000 ms on open, and
 * tapping the OK view closes the activity.
 */
package com.dorrara.dorrara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.StringUtils;

public class WarningActivity extends BaseActivity2 {
    private String message;
    @BindView(R.id.rl_gen_msg_container)
    RelativeLayout rootContainer;
    @BindView(R.id.tv_gen_msg_waring_text)
    TextView tipMessageTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_generate_msg);
        // Must follow setContentView, since the views it looks up exist only once the layout is
        // inflated.
        ButterKnife.bind(this);
        readMessageExtra();
        if(!StringUtils.isEmpty(message)){
            tipMessageTv.setText(message);
        }
        YoYo.with(Techniques.Shake).duration(1000).playOn(rootContainer);
    }

    @OnClick(R.id.tv_gen_msg_ok)
    public void onDoneClick(){
        finish();
    }

    private void readMessageExtra(){
        Intent intent = getIntent();
        if(intent != null){
            message = intent.getStringExtra("message");
        }
    }
}
