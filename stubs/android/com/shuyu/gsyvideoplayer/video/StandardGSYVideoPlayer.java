/*
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video).
 * Why a stand-in: GSYVideoPlayer is not served by the registries this build reaches, and its
 * native media players do not run on a JVM; the player is not rebuilt.
 * Written from the app's callers (ListMultiNormalAdapter, through the app's SampleCoverVideo that
 * extends it): a FrameLayout that keeps its URL, settings and state and plays nothing.
 * startPlayLogic reports "start prepared" and "prepared" to the callback and enters the playing
 * state; GSYVideoManager pauses, resumes and releases it. The thumb view (the app's cover) shows
 * in the normal state only.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import java.io.File;
import java.util.Map;

public class StandardGSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 1;
    public static final int CURRENT_STATE_PAUSE = 2;

    private int currentState = CURRENT_STATE_NORMAL;
    private String playTag = "";
    private int playPosition = -1;
    private boolean releaseWhenLossAudio = true;
    private boolean looping;
    private GSYSampleCallBack videoAllCallBack;
    private String url;
    private boolean cacheWithPlay;
    private File cachePath;
    private Map<String, String> mapHeadData;
    private String title;
    private View thumbImageView;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view shown over the player until it plays, and again once it is released. */
    public void setThumbImageView(View view) {
        if (thumbImageView != null) {
            removeView(thumbImageView);
        }
        thumbImageView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showThumbInNormalState();
    }

    private void showThumbInNormalState() {
        if (thumbImageView != null) {
            thumbImageView.setVisibility(currentState == CURRENT_STATE_NORMAL ? VISIBLE : GONE);
        }
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        this.releaseWhenLossAudio = releaseWhenLossAudio;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.videoAllCallBack = callBack;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** This view shows its own video (there is no separate full-screen player). */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    /** True from startPlayLogic until release, paused or not. */
    public boolean isInPlayingState() {
        return currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE;
    }

    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        this.url = url;
        this.cacheWithPlay = cacheWithPlay;
        this.cachePath = cachePath;
        this.mapHeadData = mapHeadData;
        this.title = title;
        return true;
    }

    /** Does nothing until a URL is set up; another playing player is released first. */
    public void startPlayLogic() {
        if (url == null) {
            return;
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        StandardGSYVideoPlayer playing = manager.getCurrentPlayer();
        if (playing != null && playing != this) {
            playing.release();
        }
        manager.setCurrentPlayer(this);
        currentState = CURRENT_STATE_PLAYING;
        showThumbInNormalState();
        if (videoAllCallBack != null) {
            videoAllCallBack.onStartPrepared(url, title, this);
            videoAllCallBack.onPrepared(url, title, this);
        }
    }

    public void onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING) {
            currentState = CURRENT_STATE_PAUSE;
        }
    }

    public void onVideoResume() {
        if (currentState == CURRENT_STATE_PAUSE) {
            currentState = CURRENT_STATE_PLAYING;
        }
    }

    /** Back to the normal state; the URL stays set up. */
    public void release() {
        currentState = CURRENT_STATE_NORMAL;
        showThumbInNormalState();
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.getCurrentPlayer() == this) {
            manager.setCurrentPlayer(null);
        }
    }

    public int getCurrentState() {
        return currentState;
    }

    public String getUrl() {
        return url;
    }
}
