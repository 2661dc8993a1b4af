package com.dorrara.dorrara.activity.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Base of the email login and sign-up screens: the editor of the notification-dot flags (the
 * market dot is set from the account at login), the background video (a VideoView with id video,
 * where the layout has one, looping header_video) and the request state. While a request runs
 * (beginLoading/onRequestStarted until endLoading/onRequestFinished) the screen takes no touches,
 * so a second submit cannot start; the screens show their own progress.
 */
public abstract class AuthBaseActivity extends AppCompatActivity {

    /** Editor of the "Notification_Dot" flags. */
    protected SharedPreferences.Editor editor;

    private VideoView videoView;
    private boolean requestRunning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editor = getSharedPreferences("Notification_Dot", Context.MODE_PRIVATE).edit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && videoView.getVisibility() == View.VISIBLE && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }

    protected ActivityRouter getScreenTracker() {
        return ActivityRouter.getInstance();
    }

    // ------------------------------------------------------------------ background video

    /**
     * Loads the looping background video into the layout's video view and plays it once ready;
     * on an error the view hides. Nothing when the layout has no video view.
     */
    protected void initVideoView() {
        View view = findViewById(R.id.video);
        if (!(view instanceof VideoView)) {
            return;
        }
        videoView = (VideoView) view;
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.header_video));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoView.setVisibility(View.GONE);
                return true;
            }
        });
    }

    protected void playBackgroundVideo() {
        if (videoView == null) {
            initVideoView();
        }
        if (videoView != null) {
            videoView.start();
        }
    }

    // ------------------------------------------------------------------ request state

    protected void beginLoading() {
        onRequestStarted();
    }

    protected void endLoading() {
        onRequestFinished();
    }

    protected void onRequestStarted() {
        requestRunning = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    protected void onRequestFinished() {
        if (requestRunning) {
            requestRunning = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }
}
