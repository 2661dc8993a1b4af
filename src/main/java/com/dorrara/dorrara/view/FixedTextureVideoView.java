package com.dorrara.dorrara.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

/**
 * A video view on a TextureView (so it can sit under other views, fade and scroll like any view),
 * played by a MediaPlayer. Like VideoView: setVideoURI, then start() plays as soon as the video is
 * prepared; the listeners hear the player's prepared, info, completion and error events. A video
 * that cannot be opened is reported to the error listener. setFixedSize (or setVideoSize) makes
 * the view measure to that size, e.g. the whole screen behind the landing screen.
 */
public class FixedTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "FixedTextureVideoView";

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private Uri uri;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    /** Where to continue once the player is prepared again (after the surface was lost). */
    private int seekWhenPrepared;

    private int fixedWidth;
    private int fixedHeight;

    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;

    public FixedTextureVideoView(Context context) {
        this(context, null);
    }

    public FixedTextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    // ------------------------------------------------------------------ size

    /**
     * The size the view measures to; 0 for either falls back to the layout's size.
     */
    public void setFixedSize(int width, int height) {
        fixedWidth = width;
        fixedHeight = height;
        requestLayout();
    }

    /**
     * The size the video is shown at (same as setFixedSize).
     */
    public void setVideoSize(int width, int height) {
        setFixedSize(width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedWidth > 0 && fixedHeight > 0) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    // ------------------------------------------------------------------ listeners

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * Takes effect at once on a player already opened (e.g. when set from onPrepared).
     */
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    // ------------------------------------------------------------------ playback

    /**
     * Sets the video and opens it as soon as the view has its surface.
     */
    public void setVideoURI(Uri uri) {
        this.uri = uri;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    /**
     * Plays on from where it was paused; opens the video again if the player was let go in the
     * meantime (the surface was lost).
     */
    public void resumePlayback() {
        if (mediaPlayer == null && uri != null) {
            targetState = STATE_PLAYING;
            openVideo();
        } else {
            start();
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public boolean canPause() {
        return isInPlaybackState();
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    private void openVideo() {
        if (uri == null || surface == null) {
            return;
        }
        release(false);
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(preparedListener);
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        player.setOnInfoListener(infoListener);
        try {
            player.setDataSource(getContext(), uri);
            player.setSurface(surface);
            player.setScreenOnWhilePlaying(true);
            currentState = STATE_PREPARING;
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "Unable to open " + uri, e);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            currentState = STATE_PREPARED;
            if (seekWhenPrepared > 0) {
                mp.seekTo(seekWhenPrepared);
                seekWhenPrepared = 0;
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (targetState == STATE_PLAYING && currentState != STATE_PLAYING) {
                start();
            }
        }
    };

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.w(TAG, "Playback error " + what + "," + extra + " for " + uri);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null && onErrorListener.onError(mp, what, extra)) {
                return true;
            }
            // Unhandled: the completion listener hears the end, as with VideoView.
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
            return true;
        }
    };

    private final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
        }
    };

    // ------------------------------------------------------------------ surface

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (isInPlaybackState()) {
            seekWhenPrepared = mediaPlayer.getCurrentPosition();
            if (mediaPlayer.isPlaying()) {
                targetState = STATE_PLAYING;
            }
        }
        release(false);
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        release(true);
        super.onDetachedFromWindow();
    }
}
