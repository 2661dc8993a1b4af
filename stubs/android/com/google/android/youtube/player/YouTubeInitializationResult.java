/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult (com.google.android.youtube.player).
 * Why a stand-in: the YouTube Android Player API ships as a jar outside any package registry, and its player
 * and thumbnails are served by the YouTube app, which is not here; the player is not rebuilt.
 * Written from the app's callers (ArticleActivity, WikiActivity), which only name the type in their
 * failure callbacks; the stand-in thumbnail view always initialises.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS
}
