/*
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity (com.google.android.youtube.player).
 * Why a stand-in: the YouTube Android Player API ships as a jar outside any package registry, and its player
 * and thumbnails are served by the YouTube app, which is not here; the player is not rebuilt.
 * Written from the app's callers (WikiActivity extends it): a plain Activity base.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
