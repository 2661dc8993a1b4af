package com.dorrara.dorrara.view.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets a quick second tap pass unseen: onSafeClick runs for a tap only when
 * MIN_INTERVAL_MS have passed since the last one it ran for.
 */
public abstract class SafeClickListener2 implements View.OnClickListener {

    public static final long MIN_INTERVAL_MS = 800;

    private long lastClick;

    public abstract void onSafeClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < MIN_INTERVAL_MS) {
            return;
        }
        lastClick = now;
        onSafeClick(v);
    }
}
