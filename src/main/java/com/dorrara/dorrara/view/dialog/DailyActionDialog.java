/*
 * Shows a reward notice after a daily comment or photo action. The constructor stores the new
 * balance, the amount earned and which action it was. onCreate builds a short HTML tip with the
 * amount and an inline token image, then picks the matching icon. It shows the balance through a
 * format string resource and fades the two texts in one after another. The OK button cancels the
 * dialog.
 */
package com.dorrara.dorrara.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;

public class DailyActionDialog extends Dialog {

    /**
     * true selects the comment wording and icon, false the photo ones; the constructor always
     * overwrites this default.
     */
    private boolean commentMode = true;

    private int amount;

    private int balance;

    @BindView(R.id.icon)
    ImageView icon;

    @BindView(R.id.tips)
    TextView tips;

    @BindView(R.id.balance)
    TextView balanceTv;

    /**
     * Filled in onCreate from amount and commentMode, then rendered into tips.
     */
    private String html;

    public DailyActionDialog(Context context, int themeResId, int balance, int amount, boolean commentMode) {
        super(context, themeResId);
        this.commentMode = commentMode;
        this.amount = amount;
        this.balance = balance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_daily_submit_ok);

        ButterKnife.bind(this);

        if (commentMode) {
            // For amount 5 this reads "You get 5" followed by the token image, then a line break
            // and the comment prompt.
            html = "<font>You get " + amount + " &nbsp;</font><img src=\u2018sidechef_token\u2019><br/><font>&nbsp; Leave a comment tomorrow to get more! </font>";
            ImageLoader.getInstance().load(R.drawable.icon_comment, icon);
        } else {
            html = "<font>You get " + amount + "&nbsp;</font><img src=\u2018sidechef_token\u2019><br/><font>&nbsp; Upload a photo tomorrow to get more! </font>";
            ImageLoader.getInstance().load(R.drawable.icon_photo, icon);
        }


        // The getter ignores the src value and returns the token drawable for every img tag.
        // Bounds are set to the intrinsic size because a drawable without bounds takes no space in
        // the text.
        Spanned spanned = Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable d = ResourceUtils.getResources().getDrawable(R.drawable.dorrara_token);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        }, null);

        tips.setText(spanned);

        // The your_balance resource must contain an integer placeholder for balance.
        balanceTv.setText(String.format(ResourceUtils.getString(R.string.your_balance), balance));

        // The two fades are staggered: tips starts after 50 ms for 900 ms, and the balance after
        // 120 ms for 750 ms.
        YoYo.with(Techniques.FadeInDown)
                .duration(900)
                .delay(50)
                .playOn(tips);


        YoYo.with(Techniques.FadeInDown)
                .duration(750)
                .delay(120)
                .playOn(balanceTv);

    }

    @OnClick(R.id.ok)
    public void clickOk() {
        // cancel, unlike dismiss, also runs any cancel listener before the dialog closes.
        cancel();
    }


}
