/*
 * Shows a pop-up style message with an optional icon, both read from the launching intent, and
 * shakes the container once when it opens. The done action opens the current user's profile and
 * closes this screen.
 */
package com.dorrara.dorrara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.utils.StringUtils;

public class PendingSuccessActivity extends BaseActivity2 {

    @BindView(R.id.iv_gen_msg_waring)
    ImageView iconIv;
    @BindView(R.id.tv_gen_msg_waring_text)
    TextView tipMessageTv;
    @BindView(R.id.rl_gen_msg_container)
    RelativeLayout rootContainer;

    private String message;
    /**
     * -1 means no icon. loadExtras replaces it with icon_ok_circle_green whenever the intent has
     * no iconResID extra.
     */
    private int iconResId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_generate_msg);
        ButterKnife.bind(this);
        loadExtras();

        // A missing or empty message leaves the layout's own text in place.
        if (!StringUtils.isEmpty(message)) {
            tipMessageTv.setText(message);
        }
        if (iconResId != -1) {
            ImageLoader.getInstance().load(iconResId, iconIv);
        }
        YoYo.with(Techniques.Shake).duration(1000).playOn(rootContainer);
    }

    @OnClick
    public void onDoneClick() {
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("userID", UserSession.getUserId());
        startActivity(intent);
        // finish removes this screen, so going back from the profile does not return here.
        finish();
    }

    private void loadExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            message = intent.getStringExtra("message");
            iconResId = intent.getIntExtra("iconResID", R.drawable.icon_ok_circle_green);
        }
    }

}
