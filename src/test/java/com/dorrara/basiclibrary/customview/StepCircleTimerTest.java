/*
 * Drives a StepCircleTimer from the element_step_timer_new layout through a full five-second count
 * on Robolectric's main looper, advancing virtual time with idle. The test's listener records
 * every onTick and onFinish, so the assertions can check the percent and millisecond values per
 * tick, that a pause stops ticks, and that finishing happens exactly once. arcStartColor renders
 * the view into a bitmap to read the bar's colour before and after the warning threshold.
 */
package com.dorrara.basiclibrary.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.dorrara.dorrara.partner.budgetbytes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StepCircleTimerTest {

    /**
     * onTick appends to ticks and remaining in order, so an index counts ticks since the first
     * start; finished counts onFinish calls.
     */
    private final List<Float> ticks = new ArrayList<>();
    private final List<Long> remaining = new ArrayList<>();
    private int finished;

    @Test
    public void countsDownThroughPauseAndWarningToItsFinish() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.element_step_timer_new, null);
        // on a window, as the cooking screen shows it: the timer ticks through View.post
        activity.setContentView(root);
        StepCircleTimer timer = root.findViewById(R.id.stepTimerView);
        timer.setTimeMillis(5000);
        assertEquals("0:00:05", timer.getText().toString());
        timer.setListener(new StepCircleTimer.ProgressListener() {
            @Override
            public void onFinish() {
                finished++;
            }

            @Override
            public void onTick(long millsAfterStart, float percent) {
                remaining.add(millsAfterStart);
                ticks.add(percent);
            }
        });

        timer.start();
        // A zero-second idle runs only tasks already due; the single tick it yields reports 20 %
        // and 4000 ms, one second of the 5000.
        idle(0);
        assertTrue(timer.isRunning());
        assertEquals(20f, ticks.get(0), 0.01f);
        assertEquals(4000L, (long) remaining.get(0));
        assertEquals(0xFF2E7D32, arcStartColor(timer));

        timer.pause();
        // Three paused seconds must add no tick (size stays 1) and leave 4000 ms remaining.
        idle(3);
        assertFalse(timer.isRunning());
        assertEquals(1, ticks.size());
        assertEquals(4000L, timer.getRemainTimeMillis());

        timer.start();
        idle(0);
        // After the restart the fourth tick overall (index 3) must be 80 %.
        idle(2);
        // 80 % is past the 70 % warning: the bar takes the warning colour
        assertEquals(80f, ticks.get(3), 0.01f);
        assertEquals(0xFFD32F2F, arcStartColor(timer));
        assertEquals(0, finished);

        // One more second reaches 100 %: onFinish runs once and remaining drops to 0.
        idle(1);
        assertEquals(1, finished);
        assertEquals(100f, ticks.get(ticks.size() - 1), 0.01f);
        assertEquals(0L, timer.getRemainTimeMillis());
        assertFalse(timer.isRunning());
        // Idling past the end must not call onFinish a second time.
        idle(3);
        assertEquals(1, finished);
    }

    private static void idle(int seconds) {
        // Moves the paused main looper's clock forward and runs every posted task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The colour the bar is drawn in where the arc starts, at 12 o'clock on the ring. */
    private static int arcStartColor(StepCircleTimer timer) {
        int size = 192;
        timer.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        timer.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        timer.draw(new Canvas(bitmap));
        float headerRadius = 7 * timer.getResources().getDisplayMetrics().density;
        // For 192 px the centre column is 96, so the sample is x 99, y round(7 × density), e.g. 7
        // at density 1.
        return bitmap.getPixel(size / 2 + 3, Math.round(headerRadius));
    }
}
