/*
 * Stand-in for the YouTube Android Player API's YouTubeThumbnailLoader (com.google.android.youtube.player).
 * Why a stand-in: the YouTube Android Player API ships as a jar outside any package registry, and its player
 * and thumbnails are served by the YouTube app, which is not here; the player is not rebuilt.
 * Written from the app's callers (ArticleActivity, WikiActivity). Once a video and a listener are
 * set, the loader reports, posted to the main looper: loaded for a video id, an error for an empty
 * one. No image is fetched. After release() it reports nothing.
 */
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class YouTubeThumbnailLoader {

    private final YouTubeThumbnailView view;
    private OnThumbnailLoadedListener listener;
    private String videoId;
    private boolean videoSet;
    private boolean reported;
    private boolean released;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setVideo(String videoId) {
        this.videoId = videoId;
        this.videoSet = true;
        this.reported = false;
        reportLater();
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
        reportLater();
    }

    public void release() {
        released = true;
        listener = null;
    }

    private void reportLater() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }

    private void report() {
        if (released || listener == null || !videoSet || reported) {
            return;
        }
        reported = true;
        if (TextUtils.isEmpty(videoId)) {
            listener.onThumbnailError(view, ErrorReason.NOT_PLAYABLE);
        } else {
            view.setVideoId(videoId);
            listener.onThumbnailLoaded(view, videoId);
        }
    }

    public enum ErrorReason {
        NOT_PLAYABLE
    }

    public interface OnThumbnailLoadedListener {

        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }
}
