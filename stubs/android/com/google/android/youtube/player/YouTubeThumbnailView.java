/*
 * Stand-in for the YouTube Android Player API's YouTubeThumbnailView (com.google.android.youtube.player).
 * Why a stand-in: the YouTube Android Player API ships as a jar outside any package registry, and its player
 * and thumbnails are served by the YouTube app, which is not here; the player is not rebuilt.
 * Written from the app's callers (ArticleActivity, WikiActivity): an ImageView whose initialize()
 * reports success, posted to the main looper as a device would, with a YouTubeThumbnailLoader.
 * No image is fetched; getVideoId tells a test which video the thumbnail stands for.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    private String videoId;

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initialize(String developerKey, final OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubeThumbnailView.this, new YouTubeThumbnailLoader(YouTubeThumbnailView.this));
            }
        });
    }

    /** The id of the video whose thumbnail was loaded here, or null (read by tests). */
    public String getVideoId() {
        return videoId;
    }

    void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public interface OnInitializedListener {

        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }
}
