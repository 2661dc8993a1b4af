/*
 * Stand-in for the YouTube Android Player API's YouTubeIntents (com.google.android.youtube.player).
 * Why a stand-in: the YouTube Android Player API ships as a jar outside any package registry, and its player
 * and thumbnails are served by the YouTube app, which is not here; the player is not rebuilt.
 * Written from the app's callers (RecipeActivity): there is no YouTube app here, so no play-video
 * intent resolves.
 */
package com.google.android.youtube.player;

import android.content.Context;

public final class YouTubeIntents {

    private YouTubeIntents() {
    }

    public static boolean canResolvePlayVideoIntent(Context context) {
        return false;
    }
}
