/*
 * Draws a countdown as a ring inside a square TextView: a background circle, the view's text
 * centred, a progress arc from twelve o'clock, and a filled dot at the arc's end. setTimeMillis
 * stores the total and derives how many percent one tick adds. start posts tickTask, which once a
 * second advances progress, lowers remainTimeMillis, switches to the warning colour past the
 * threshold, calls the ProgressListener and reposts itself. pause and stop change state so the
 * next tick returns without reposting. tickTask, the setters and onDraw share progress, state and
 * the bar colour, and tickTask runs on the UI thread through View.post.
 */
package com.dorrara.basiclibrary.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.dorrara.basiclibrary.R;
import com.dorrara.basiclibrary.util.DensityUtils;
import com.dorrara.basiclibrary.util.TimeFormat;

/**
 * 展示StepTimer
 */
@SuppressLint("AppCompatCustomView")
public class StepCircleTimer extends TextView {

    /**
     * 设置属性 : 默认属性默认值
     */
    // timer的进度条颜色
    private int progressBarColor;
    // timer展示时间属性
    private boolean progressShowHour;
    //Timer 是否已进入警告状态
    private boolean warningShown;
    // 进入警告前的进度条颜色
    private int colorBeforeWarning;
    // 是否展示文字阴影
    private boolean showTextShadow;
    // 外圈(背景)的颜色
    private int progressColor;
    // 进入警告时进度条的颜色 默认是红色
    private int progressWarningColor;
    // 进入警告的进度
    private float progressWarning;
    // 进度条宽度
    private float progressBarWidth;
    // 进度指示针底色
    private int progressHeaderColor;
    // 进度指示针半径
    private float progressHeaderRadius;

    /**
     * Fallbacks used by initAttributes when the layout sets no value, so they must be assigned
     * before initAttributes runs.
     */
    private int defaultProgressBarColor;
    private float defaultBarWidth;
    private float defaultHeaderRadius;
    private int defaultProgressColor = Color.BLACK;
    private int defaultHeaderColor = Color.BLACK;
    private int defaultWarningColor;
    private float defaultWarning;

    private Paint paint;
    /**
     * Elapsed share of the countdown in percent, 0 to 100; onDraw turns it into the arc sweep and
     * the dot angle.
     */
    private float progress;
    private long timeMillis;
    /**
     * Milliseconds left. tickTask subtracts 1000 on each tick, and setTimeMillis resets it only
     * when the countdown is at its start or has finished.
     */
    private long remainTimeMillis;
    /**
     * Percent added per one-second tick, which is 100 divided by the total in seconds; it stays 1
     * until setTimeMillis is called.
     */
    private float progressPerSecond;
    private final Rect drawingRect = new Rect();
    private RectF arcBounds = new RectF();
    private ProgressListener listener;
    /**
     * Values for state; tickTask advances only while state equals stateRunning.
     */
    private final int stateStopped = -1;
    private final int stateRunning = 0;
    private final int statePaused = 1;
    // 记录当前的状态
    private int state;

    public StepCircleTimer(Context context) {
        this(context, null);
    }

    public StepCircleTimer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepCircleTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 当前:Stop状态
        state = stateStopped;
        // 默认值 : 黑色
        defaultProgressBarColor = Color.BLACK;
        defaultProgressColor = Color.BLACK;
        defaultHeaderColor = Color.BLACK;

        // 默认值 : 红色
        defaultWarningColor = Color.RED;
        // 70%
        defaultWarning = 70;

        progress = 0;
        progressPerSecond = 1;

        //初始化
        warningShown = false;

        // Runs after the defaults above because they are the fallbacks read from the TypedArray.
        initAttributes(context, attrs);
    }

    public StepCircleTimer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // 当前:Stop状态
        state = stateStopped;
        // 默认值 : 黑色
        defaultProgressBarColor = Color.BLACK;
        defaultProgressColor = Color.BLACK;
        defaultHeaderColor = Color.BLACK;

        // 默认值 : 红色
        defaultWarningColor = Color.RED;
        // 70%
        defaultWarning = 70;

        progress = 0;
        progressPerSecond = 1;

        //初始化
        warningShown = false;

        initAttributes(context, attrs);
    }

    // 获取自定义属性的值
    private void initAttributes(Context context, AttributeSet attrs) {
        // 默认值
        defaultBarWidth = DensityUtils.dpToPx(context, 3.0F);
        defaultHeaderRadius = DensityUtils.dpToPx(context, 7.0F);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Each getter falls back to its default when the attribute is absent, and the array is
        // recycled once all values are copied into fields.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StepCircleTimer);

        progressBarColor = array.getColor(R.styleable.StepCircleTimer_progressBarColor, defaultProgressBarColor);
        progressShowHour = array.getBoolean(R.styleable.StepCircleTimer_progressShowHour, true);
        showTextShadow = array.getBoolean(R.styleable.StepCircleTimer_showTextShadow, true);
        progressColor = array.getColor(R.styleable.StepCircleTimer_progressColor, defaultProgressColor);
        progressBarWidth = array.getDimension(R.styleable.StepCircleTimer_progressBarWith, defaultBarWidth);
        progressHeaderColor = array.getColor(R.styleable.StepCircleTimer_progressHeaderColor, defaultHeaderColor);
        progressHeaderRadius = array.getDimension(R.styleable.StepCircleTimer_progressHeaderRadius, defaultHeaderRadius);
        progressWarningColor = array.getColor(R.styleable.StepCircleTimer_progressWarningColor, defaultWarningColor);
        // progressWarning is a percent on the same 0 to 100 scale as progress, with a default of
        // 70.
        progressWarning = array.getFloat(R.styleable.StepCircleTimer_progressWaring, defaultWarning);

        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Forces a square using the larger measured side, so 120 by 80 becomes 120 by 120 and the
        // arc bounds in onDraw form a circle.
        int result = Math.max(width, height);
        setMeasuredDimension(result, result);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d("Timer", "draw");
        // 取得总体矩形的宽与高
        getDrawingRect(drawingRect);
        int width = drawingRect.width();
        int height = drawingRect.height();
        //  取得拥有较大数值的边
        float radius = Math.max(width, height) / 2.0F;

        /**
         * 画外圈 : 即TimerBackground
         */
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressBarWidth);
        paint.setColor(progressColor);
        // The ring radius is reduced by the dot's radius so the dot, centred on the ring, stays
        // inside the view; for a 200 px view and a 14 px dot radius the ring radius is 86.
        canvas.drawCircle(drawingRect.centerX(), drawingRect.centerY(), radius - progressHeaderRadius, paint);

        /**
         * 画文字 : clockText
         */
        Paint p = this.getPaint();
        // 设置颜色
        p.setColor(this.getCurrentTextColor());
        // 设置抗锯齿
        p.setAntiAlias(true);
        // 设置水平居中
        p.setTextAlign(Paint.Align.CENTER);
        // 大数字加阴影
        if (showTextShadow) {
            // The shadow is set on the TextView's own paint and is not removed here, so it remains
            // on that paint for later draws.
            p.setShadowLayer(16.0F, 0, 0, Color.parseColor("#262626"));
        }
        // 居中
        float y = drawingRect.centerY() - ((p.descent() + p.ascent()) / 2);
        // ascent is negative and descent positive, so subtracting their mean from centerY places
        // the baseline where the glyphs' vertical middle lands on the centre.
        canvas.drawText(getText().toString(), drawingRect.centerX(), y, p);

        /**
         * progress Bar
         */
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressBarWidth);
        paint.setColor(this.progressBarColor);
        // 圆角
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Insetting the view rectangle by the dot radius gives the same circle as the background
        // ring once onMeasure has made the view square.
        arcBounds.set(drawingRect.left + progressHeaderRadius,
                drawingRect.top + progressHeaderRadius,
                drawingRect.right - progressHeaderRadius,
                drawingRect.bottom - progressHeaderRadius);
        // The arc starts at -90 degrees, the top, and sweeps clockwise 3.6 degrees per percent, so
        // progress 25 gives 90 degrees and ends at three o'clock.
        canvas.drawArc(arcBounds, -90, (360 * this.progress / 100), false, paint);

        /**
         * progress 当前进度的标识 或者说小圆点
         */
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressHeaderColor);
        float progressX = drawingRect.centerX();
        float progressY = drawingRect.centerY();
        // With y growing downward, 270 degrees points straight up, matching the arc's start.
        // Progress 25 adds 90 degrees to reach 360, so cos is 1 and sin is 0, and the dot sits at
        // the right of the ring where the arc ends.
        double angle = Math.toRadians(270) + Math.toRadians(this.progress * 360 / 100);
        progressX += (float) Math.cos(angle) * (radius - progressHeaderRadius);
        progressY += (float) Math.sin(angle) * (radius - progressHeaderRadius);
        // A 360 degree arc with useCenter true fills a whole circle of progressHeaderRadius around
        // the computed point.
        canvas.drawArc(progressX - progressHeaderRadius, progressY - progressHeaderRadius,
                progressX + progressHeaderRadius, progressY + progressHeaderRadius, 0, 360, true, paint);

    }

    /**
     * 设置总时间长度
     */
    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
        // Because timeMillis is already overwritten, this test compares the remaining time with
        // the new total. A remain of 0 (never set, or finished) resets progress and the warning
        // colour and takes the new total. Any other remain is kept, so a remain of 60000 stays
        // 60000 after setTimeMillis(30000).
        if (this.remainTimeMillis == this.timeMillis || this.remainTimeMillis == 0) {
            if (this.remainTimeMillis == 0) {
                progress = 0;
                if (warningShown) {
                    warningShown = false;
                    this.progressBarColor = colorBeforeWarning;
                }
            }
            this.remainTimeMillis = timeMillis;
        }
        // Percent per one-second tick: 10000 ms gives 100 / 10 = 10, so the bar fills in ten
        // ticks. A total of 0 divides by zero in float and yields Infinity, which makes the first
        // tick reach 100.
        progressPerSecond = (float) (100.0F / (this.timeMillis / 1000f));
        // The text shows the total duration; tickTask does not change the text.
        setText(TimeFormat.format(timeMillis, progressShowHour));
        invalidate();
    }

    public long getTimeMillis() {
        return timeMillis;
    }
    public long getRemainTimeMillis() {
        return remainTimeMillis;
    }

    /**
     * 设置当前进度的颜色
     */
    public void setProgressBarColor(int progressBarColor) {

        this.progressBarColor = progressBarColor;

        invalidate();
    }

    /**
     * 警告
     */
    public void enterWarning() {
        // The pre-warning colour is saved only on the first entry, so repeated calls don't
        // overwrite it with the warning colour. setTimeMillis restores it after a finished
        // countdown.
        if (!warningShown) {
            colorBeforeWarning = this.progressBarColor;
        }
        warningShown = true;
        this.progressBarColor = progressWarningColor;
        invalidate();
    }

    public interface ProgressListener {

        void onFinish();

        void onTick(long millsAfterStart, float percent);
    }

    /**
     * 设置倒计时Listener
     */
    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * 是否在倒计时
     *
     * @return boolean
     */
    public boolean isRunning() {
        return state == stateRunning;
    }

    /**
     * 开始倒计时
     */
    public void start() {
        if (state != stateRunning) {
            state = stateRunning;
        }

        Log.d("StepCircleTimer", "mTimeMillis = " + timeMillis + ", mRemainTime = " + remainTimeMillis + " , mProgress = " + progress);
        // Removing before posting keeps a single tick chain; two chains would each advance
        // progress once per second. Posting puts the first tick on the next pass of the UI message
        // queue, so progress moves one step almost immediately.
        removeCallbacks(tickTask);
        post(tickTask);
    }

    /**
     * 暂停时间
     */
    public void pause() {
        if (state != statePaused) {
            state = statePaused;
        }

        // Pausing blanks the text but leaves the pending tick in place. That tick sees statePaused
        // and returns without reposting, and start resumes from the kept progress and remaining
        // time.
        setText("");
        invalidate();
    }

    /**
     * 结束时间
     */
    public void stop() {
        if (state != stateStopped) {
            state = stateStopped;
        }
        // Drops the pending tick but keeps progress and remainTimeMillis, so a later start
        // continues from them.
        removeCallbacks(tickTask);
    }

    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // Clears any other queued copy of this task so only the reschedule at the end stays
            // pending.
            removeCallbacks(this);

            if (state == stateStopped || state == statePaused) {
                return;
            }

            // Each tick counts as exactly one second. With a 10000 ms total, progress goes 10, 20,
            // 30 and remain goes 9000, 8000, 7000, reaching the default warning of 70 on the
            // seventh tick.
            progress += progressPerSecond;
            remainTimeMillis -= 1000;
            Log.d("StepCircleTimer", "progressChangeTask --> mProgress = " + progress + ", mRemainTime = " + remainTimeMillis + ", mProgress" + progress);
            // warningShown is cleared when a new total is set after a finished countdown, so the
            // warning color is applied once per countdown.
            if (progress >= progressWarning && !warningShown) {
                enterWarning();
            }

            // At or past 100 the values are clamped and the chain is stopped. onFinish fires
            // before the final onTick, which then reports remain 0 and progress 100.
            if (progress >= 100.0F) {
                state = stateStopped;
                progress = 100.0F;
                remainTimeMillis = 0;
                stop();
                if (listener != null) {
                    listener.onFinish();
                }
            }

            if (listener != null) {
                // The first argument is remainTimeMillis, the time left, and the second is
                // progress in percent.
                listener.onTick(remainTimeMillis, progress);
            }
            // Ticks keep running while the view is hidden; only the redraw is skipped.
            if (getVisibility() == VISIBLE) {
                invalidate();
            }
            // The task is reposted even after finishing, but that run finds stateStopped and
            // returns, which ends the chain.
            postDelayed(tickTask, 1000);
        }
    };

}
