package com.dorrara.dorrara.partner.budgetbytes.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.PrefsUtils;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.view.FixedTextureVideoView;

/**
 * The market's intro video, shown the first time the market opens (MarketHomeActivity starts it
 * for a result). It plays the server's intro video once; when it ends, or the user skips it or
 * goes back, the video counts as seen ("SeenMarketVideo" off) and the screen closes with
 * RESULT_OK, so the market goes on to the daily credits.
 */
public class IjkPlayerVideoActivity extends BaseActivity2 {

    /** The intro video, on the app's server. */
    private static final String VIDEO_PATH = "/static/market_intro.mp4";

    private FixedTextureVideoView videoView;
    private View loadingView;
    private TextView errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ijk_player_video);
        videoView = findViewById(R.id.video_view);
        loadingView = findViewById(R.id.pb_video_loading);
        errorView = findViewById(R.id.tv_video_error);
        findViewById(R.id.tv_video_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWatched();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                loadingView.setVisibility(View.GONE);
                // As wide as the screen, at the video's own aspect ratio.
                if (mediaPlayer.getVideoWidth() > 0 && mediaPlayer.getVideoHeight() > 0) {
                    int width = getResources().getDisplayMetrics().widthPixels;
                    videoView.setVideoSize(width, width * mediaPlayer.getVideoHeight() / mediaPlayer.getVideoWidth());
                }
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                finishWatched();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // The user still leaves with skip or back.
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(ResourceUtils.getString(R.string.server_url) + VIDEO_PATH));
        videoView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resumePlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onBackPressed() {
        finishWatched();
    }

    /**
     * The intro was seen: it is not shown again, and the market hears RESULT_OK.
     */
    private void finishWatched() {
        if (isFinishing()) {
            return;
        }
        PrefsUtils.putBoolean("Notification_Dot", "SeenMarketVideo", false);
        setResult(RESULT_OK);
        finish();
    }
}
