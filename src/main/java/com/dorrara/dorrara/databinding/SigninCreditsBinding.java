package com.dorrara.dorrara.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrara.dorrara.data.market.DailyItem;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;

import java.util.List;

/**
 * Binding of layout activity_signin_credits_new (named by its root's tag): the daily sign-in
 * dialog's strip of eight days. The variable items (one DailyItem per day, day 1 first) tags each
 * day's stamp with its day number (an Integer, as DailyMarketLoginDialog finds today's stamp with
 * findViewWithTag), stamps the days already collected, and lowers the days still to come.
 */
public class SigninCreditsBinding extends ViewDataBinding {

    private static final int DAYS = 8;
    private static final int[] STAMP_IDS = {
            R.id.iv_signin_day_1, R.id.iv_signin_day_2, R.id.iv_signin_day_3, R.id.iv_signin_day_4,
            R.id.iv_signin_day_5, R.id.iv_signin_day_6, R.id.iv_signin_day_7, R.id.iv_signin_day_8};
    private static final int[] LABEL_IDS = {
            R.id.tv_signin_day_1, R.id.tv_signin_day_2, R.id.tv_signin_day_3, R.id.tv_signin_day_4,
            R.id.tv_signin_day_5, R.id.tv_signin_day_6, R.id.tv_signin_day_7, R.id.tv_signin_day_8};

    public final TextView tvCreditsTips;
    public final TextView tvSigninCreditsBal;
    private final ImageView[] stamps = new ImageView[DAYS];
    private final TextView[] labels = new TextView[DAYS];

    private List<DailyItem> items;

    public SigninCreditsBinding(View root) {
        super(root);
        tvCreditsTips = root.findViewById(R.id.tv_credits_tips);
        tvSigninCreditsBal = root.findViewById(R.id.tv_signin_credits_bal);
        for (int i = 0; i < DAYS; i++) {
            stamps[i] = (ImageView) root.findViewById(STAMP_IDS[i]);
            labels[i] = (TextView) root.findViewById(LABEL_IDS[i]);
        }
    }

    public void setItems(List<DailyItem> items) {
        this.items = items;
        executePendingBindings();
    }

    @Override
    protected void executeBindings() {
        int topSpace = ResourceUtils.dpToPx(12);
        for (int i = 0; i < DAYS; i++) {
            DailyItem item = items != null && i < items.size() ? items.get(i) : null;
            ImageView stamp = stamps[i];
            if (stamp == null) {
                continue;
            }
            int day = item == null ? i + 1 : item.currentDay;
            stamp.setTag(Integer.valueOf(day));
            if (labels[i] != null) {
                labels[i].setText("Day " + day);
            }
            View dayView = (View) stamp.getParent();
            boolean lowered = item != null && item.showTopSpace();
            dayView.setPadding(dayView.getPaddingLeft(), lowered ? topSpace : 0, dayView.getPaddingRight(),
                    dayView.getPaddingBottom());
            // Days before today were collected already: they carry the stamp. Today's stamp is put
            // on by the dialog's animation.
            if (item != null && item.currentDay < item.activeDay) {
                stamp.setBackgroundResource(R.drawable.day_1);
                stamp.setAlpha(0.8f);
            } else {
                stamp.setBackgroundResource(0);
                stamp.setAlpha(1f);
            }
        }
    }
}
