/*
 * Shows the same reward layout as the daily action notice, but takes the action type, amount and
 * balance from a UserComment.Credits value. OK calls an optional confirm listener, then dismisses.
 * When the dialog's window detaches, it dismisses itself if still showing and drops the listener.
 */
package com.dorrara.dorrara.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dorrara.basiclibrary.bean.recipe.UserComment;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;

public class DailySubmitDialog extends Dialog {

    /**
     * Must be non-null by onCreate; isComment, amount and balance are read from it.
     */
    private UserComment.Credits credits;

    @BindView(R.id.icon)
    ImageView icon;

    @BindView(R.id.tips)
    TextView tips;

    @BindView(R.id.balance)
    TextView balanceTv;

    private String html;

    private OnConfirmListener listener;

    /**
     * With this constructor there is no listener, so OK only dismisses.
     */
    public DailySubmitDialog(Context context, int themeResId, UserComment.Credits credits) {
        super(context, themeResId);
        this.credits = credits;
    }

    public DailySubmitDialog(Context context, int themeResId, UserComment.Credits credits, OnConfirmListener listener) {
        super(context, themeResId);
        this.credits = credits;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_submit_ok);

        ButterKnife.bind(this);

        // isComment picks both the prompt text and the icon.
        if (credits.isComment) {
            html = "<font>You get " + credits.amount + " &nbsp;</font><img src=\u2018sidechef_token\u2019><br/><font>&nbsp; Leave a comment tomorrow to get more! </font>";
            ImageLoader.getInstance().load(R.drawable.icon_comment, icon);
        } else {
            html = "<font>You get " + credits.amount + " &nbsp;</font><img src=\u2018sidechef_token\u2019><br/><font>&nbsp; Upload a photo tomorrow to get more! </font>";
            ImageLoader.getInstance().load(R.drawable.icon_photo, icon);
        }


        // Every img tag is given the token drawable at its intrinsic size, since a drawable
        // without bounds takes no space.
        Spanned spanned = Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable d = ResourceUtils.getResources().getDrawable(R.drawable.dorrara_token);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        }, null);

        tips.setText(spanned);

        balanceTv.setText(String.format(ResourceUtils.getString(R.string.your_balance), credits.balance));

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

        // The listener runs before dismiss, while the dialog is still showing.
        if (listener != null)
            listener.onConfirm();

        // dismiss does not run a cancel listener, unlike the cancel used by the daily action
        // dialog.
        dismiss();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the dialog if it is still marked as showing when its window goes away.
        if (this.isShowing())
            dismiss();
        // After detach, the listener reference is gone, so a later clickOk only dismisses.
        if (listener != null)
            listener = null;
    }


    public interface OnConfirmListener {
        void onConfirm();
    }
}
