/*
 * Shows the daily sign-in reward. The constructor copies streak, balance and amount from
 * DailyFreeCredits. onCreate inflates a data-binding layout, binds ButterKnife to the same
 * content, fills the texts, hands the binding eight day items and starts the entry animation.
 * After the container fades in, the day list either scrolls so the streak day is visible or slides
 * in from the right. Both paths end by stamping and flipping today's view, which is found by a tag
 * equal to streak. computeScrollOffset reads view widths, so it is only called after the fade, by
 * which time the delayed animation has let layout run.
 */
package com.dorrara.dorrara.view.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dorrara.dorrara.databinding.SigninCreditsBinding;
import com.dorrara.dorrara.data.market.DailyFreeCredits;
import com.dorrara.dorrara.data.market.DailyItem;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DailyMarketLoginDialog extends Dialog {

    /**
     * Serves three uses: it is passed into every day item, it is the tag of today's view, and it
     * is the day count in the scroll math.
     */
    private int streak = 0;

    private int balance = 0;

    private int amount = 0;


    @BindView(R.id.container_signin_credits)
    RelativeLayout container;

    @BindView(R.id.tv_signin_credits_bal)
    TextView userBalanceTv;

    @BindView(R.id.tv_credits_tips)
    TextView userGetAmount;

    @BindView(R.id.ll_day_list)
    LinearLayout listContainer;

    @BindView(R.id.hsv_list)
    HorizontalScrollView mScrollView;

    private SigninCreditsBinding binding;


    /**
     * dailyFreeCredits must be non-null; its three values are copied once here.
     */
    public DailyMarketLoginDialog(Context context, int themeResId, DailyFreeCredits dailyFreeCredits) {
        super(context, themeResId);

        streak = dailyFreeCredits.streak;
        balance = dailyFreeCredits.balance;
        amount = dailyFreeCredits.amount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Inflated through DataBindingUtil so setItems can feed the layout. Its root becomes the
        // content, so ButterKnife.bind finds views in the same tree.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.activity_signin_credits_new, null, false);
        setContentView(binding.getRoot());
        ButterKnife.bind(this);
        // Must run after binding is assigned, since it calls binding.setItems.
        updateBalanceText();
        startEntryAnimation();
    }


    public void updateBalanceText() {
        String text = String.format(ResourceUtils.getString(R.string.your_balance), balance);
        ViewUtils.setText(userBalanceTv, text);

        // For an amount of 0 or 1, userGetAmount keeps whatever text the layout gives it.
        if (amount > 1) {
            text = "You get " + amount + " credits!";
            ViewUtils.setText(userGetAmount, text);
        }
        // Each call builds a fresh list of eight items and passes it to the binding.
        binding.setItems(buildDailyItems());
    }


    /**
     * Build weekly-card items, Day1-Day8
     */
    private List<DailyItem> buildDailyItems() {
        List<DailyItem> items = new ArrayList<>();
        // For streak 3 this yields DailyItem(3,1) through DailyItem(3,8).
        for (int i = 0; i < 8; i++) {
            items.add(new DailyItem(streak, i + 1));
        }
        return items;
    }


    /**
     * The OK button is bound to this method too, so OK and the back key take the same path.
     */
    @OnClick(R.id.tv_signin_credits_ok)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancel();
    }


    private void startEntryAnimation() {
        // The list stays invisible until scrollToCurrentDay or slideInList reveals it.
        listContainer.setAlpha(0f);

        YoYo.with(Techniques.FadeIn)
                .duration(1000)
                .delay(1200)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        // A positive offset means the streak day lies beyond the items that fit on
                        // screen.
                        if (computeScrollOffset() > 0) {
                            scrollToCurrentDay();
                        } else {
                            slideInList();
                        }
                    }
                })
                .onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        // The container is hidden when the animation starts, so the fade-in begins
                        // from transparent.
                        container.setAlpha(0);
                    }
                })
                .playOn(container);
    }

    // Scroll the day list so that the current streak day is visible
    private void scrollToCurrentDay() {
        listContainer.setTranslationX(-1);

        // Recomputed here from the current widths rather than passed in from the caller.
        float offset = computeScrollOffset();

        listContainer.setAlpha(1);

        // Animates the HorizontalScrollView's scrollX property to the offset over 1000 ms.
        ObjectAnimator.ofInt(mScrollView, "scrollX", (int) offset)
                .setDuration(1000)
                .start();

        // The 1000 ms delay matches the scroll duration, so the stamp appears once scrolling ends.
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTodayStamp();
            }
        }, 1000);
    }

    private void slideInList() {
        // The overshoot interpolator with tension 3.5 makes the list pass its final position and
        // spring back. The stamp starts only after the slide ends.
        YoYo.with(Techniques.SlideInRight)
                .duration(1800)
                .interpolate(new OvershootInterpolator(3.5f))
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        animateTodayStamp();
                    }
                })
                .playOn(listContainer);
    }

    /**
     * Requires at least three children in listContainer. When the container and first-child widths
     * differ, the child at index 2 must have a non-zero width, or the division throws. Example:
     * container 700, first child 100 and item 100 give showItems (700-100)/100 = 6. Streak 8 then
     * gives 100 + 2*100 = 300, and streak 5 gives 0. If the container width equals the first
     * child's, showItems stays 7.
     */
    private float computeScrollOffset() {
        int widthDialogTotal = container.getWidth();

        Log.v("", " Dialog Width total = " + widthDialogTotal);

        Log.v("", " DayList Width total = " + listContainer.getWidth());

        // The first child is measured apart from the others because it may differ in width; the
        // child at index 2 stands in for the repeating day width.
        int firstChildWidth = listContainer.getChildAt(0).getWidth();
        Log.v("", "Width child = " + firstChildWidth);

        int widthChildItem = listContainer.getChildAt(2).getWidth();
        Log.v("", "Width child = " + widthChildItem);

        int showItems = 7;
        if (widthDialogTotal - firstChildWidth != 0) {
            showItems = (widthDialogTotal - firstChildWidth) / widthChildItem;
        }


        Log.v("", "Width Dialog total / Width child = " + showItems);

        // Returning 0 means every day up to the streak already fits, so no scroll is needed.
        if (showItems >= streak) {
            return 0;
        } else {
            return firstChildWidth + ((streak - showItems) * widthChildItem);
        }
    }


    /**
     * Does nothing when no view carries the streak tag.
     */
    private void animateTodayStamp() {
        final ImageView todayView = findTodayView();
        if (todayView != null) {

            // The stamp becomes fully opaque with the day_1 background as the fade begins. It then
            // settles at alpha 0.8 after a 200 ms delay over 300 ms.
            todayView.animate()
                    .alpha(0.8f)
                    .setDuration(300)
                    .setStartDelay(200)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            todayView.setAlpha(1);
                            todayView.setBackgroundResource(R.drawable.day_1);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    })
                    .start();

            // Posting starts the flip on a later pass of the UI thread, so it runs alongside the
            // alpha animation.
            listContainer.post(new Runnable() {
                @Override
                public void run() {
                    FlipAnimation flip = new FlipAnimation();
                    todayView.startAnimation(flip);
                }
            });
        }
    }


    private ImageView findTodayView() {
        View root = binding.getRoot();
        // findViewWithTag compares with equals, so the tag must be an Integer equal to the
        // autoboxed streak. The cast throws if the tagged view is not an ImageView.
        return (ImageView) root.findViewWithTag(streak);
    }


    /**
     * Rotates a view one full turn about its vertical axis over 1000 ms, slowing toward the end.
     */
    public static class FlipAnimation extends Animation {
        Camera camera = new Camera();

        int centerX, centerY;

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);

            // The centre is taken from the animated view's own size, which initialize receives.
            centerX = width / 2;
            centerY = height / 2;
            setDuration(1000);
            setInterpolator(new DecelerateInterpolator());
        }


        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            final Matrix matrix = t.getMatrix();

            // save and restore around each frame keep the shared camera from adding each frame's
            // rotation to the last.
            camera.save();
            // At interpolatedTime 0.5 the view is turned 180 degrees, and at 1.0 it is back facing
            // front.
            camera.rotateY(360 * interpolatedTime);

            camera.getMatrix(matrix);

            // 计算matrix的值，使图像居中
            matrix.preTranslate(-centerX, -centerY);
            // preTranslate moves the centre to the origin before the camera rotation, and
            // postTranslate moves it back afterward; without them the view would turn about its
            // left edge.
            matrix.postTranslate(centerX, centerY);

            camera.restore();
        }
    }


}
