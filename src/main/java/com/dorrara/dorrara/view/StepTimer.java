package com.dorrara.dorrara.view;

import android.view.View;
import android.view.ViewGroup;

import com.dorrara.basiclibrary.customview.StepCircleTimer;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.TimeUtils;

/**
 * The countdown of one recipe step, on an inflated element_step_timer view: the circle counts the
 * remaining time down once started. Tapping the view pauses it and shows play and cancel; play
 * resumes, cancel stops it for good and takes the view out of its parent. The listener hears when
 * the time is up.
 */
public class StepTimer {

    /**
     * Hears the end of the countdown.
     */
    public interface Listener {
        void onFinished();
    }

    private final View view;
    private final StepCircleTimer timerView;
    private final View playButton;
    private final View cancelButton;
    private final Listener listener;
    private boolean finished;

    /**
     * @param view     an inflated element_step_timer
     * @param millis   the step's duration
     * @param listener hears the end of the countdown; may be null
     */
    public StepTimer(View view, long millis, Listener listener) {
        this.view = view;
        this.listener = listener;
        timerView = view.findViewById(R.id.stepTimerView);
        playButton = view.findViewById(R.id.timerPlay);
        cancelButton = view.findViewById(R.id.timerCancel);

        timerView.setTimeMillis(millis);
        timerView.setListener(new StepCircleTimer.ProgressListener() {
            @Override
            public void onFinish() {
                finished = true;
                if (StepTimer.this.listener != null) {
                    StepTimer.this.listener.onFinished();
                }
            }

            @Override
            public void onTick(long remainMillis, float percent) {
                timerView.setText(TimeUtils.formatTime(remainMillis));
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
                if (StepTimer.this.view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) StepTimer.this.view.getParent()).removeView(StepTimer.this.view);
                }
            }
        });
    }

    /**
     * Starts or resumes the countdown; a finished timer stays finished.
     */
    public void start() {
        if (finished) {
            return;
        }
        playButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        timerView.start();
    }

    /**
     * Pauses a running countdown and offers play and cancel.
     */
    private void pause() {
        if (timerView.isRunning()) {
            timerView.pause();
        }
        if (!finished) {
            playButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the countdown for good; nothing is heard from it afterwards.
     */
    public void release() {
        timerView.setListener(null);
        timerView.stop();
    }
}
