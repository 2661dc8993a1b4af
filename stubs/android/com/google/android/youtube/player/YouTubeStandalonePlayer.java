/*
 * Stand-in for the YouTube Android Player API's YouTubeStandalonePlayer (com.google.android.youtube.player).
 * Why a stand-in: the YouTube Android Player API ships as a jar outside any package registry, and its player
 * and thumbnails are served by the YouTube app, which is not here; the player is not rebuilt.
 * Written from the app's callers (ArticleActivity, RecipeActivity, WikiActivity). The intent views
 * the video's watch page and carries the call's arguments as extras, so a test can read what the
 * app asked to play.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {

    public static final String EXTRA_DEVELOPER_KEY = "developer_key";
    public static final String EXTRA_VIDEO_ID = "video_id";
    public static final String EXTRA_START_TIME_MILLIS = "start_time_millis";
    public static final String EXTRA_AUTOPLAY = "autoplay";
    public static final String EXTRA_LIGHTBOX_MODE = "lightbox_mode";

    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
                                           int timeMillis, boolean autoplay, boolean lightboxMode) {
        Uri watchPage = new Uri.Builder().scheme("https").authority("www.youtube.com")
                .appendPath("watch").appendQueryParameter("v", videoId).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, watchPage);
        intent.putExtra(EXTRA_DEVELOPER_KEY, developerKey);
        intent.putExtra(EXTRA_VIDEO_ID, videoId);
        intent.putExtra(EXTRA_START_TIME_MILLIS, timeMillis);
        intent.putExtra(EXTRA_AUTOPLAY, autoplay);
        intent.putExtra(EXTRA_LIGHTBOX_MODE, lightboxMode);
        return intent;
    }
}
