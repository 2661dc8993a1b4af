/*
 * Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer).
 * Why a stand-in: GSYVideoPlayer is not served by the registries this build reaches, and its
 * native media players do not run on a JVM; the player is not rebuilt.
 * Written from the app's callers (StepOverviewFragment, ListMultiNormalAdapter): it keeps the one
 * player that is playing (one at a time) and the mute flag; onPause/onResume pause and resume that
 * player, releaseAllVideos puts it back to its normal state. Nothing is played.
 */
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {

    private static GSYVideoManager instance;

    private StandardGSYVideoPlayer currentPlayer;
    private boolean needMute;

    private GSYVideoManager() {
    }

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    public static void onPause() {
        StandardGSYVideoPlayer player = instance().currentPlayer;
        if (player != null) {
            player.onVideoPause();
        }
    }

    public static void onResume() {
        StandardGSYVideoPlayer player = instance().currentPlayer;
        if (player != null) {
            player.onVideoResume();
        }
    }

    public static void releaseAllVideos() {
        StandardGSYVideoPlayer player = instance().currentPlayer;
        if (player != null) {
            player.release();
        }
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    /** The player that started last and has not been released, or null. */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    /** Called by the stand-in player when it starts (player non-null) or is released (null). */
    public void setCurrentPlayer(StandardGSYVideoPlayer player) {
        this.currentPlayer = player;
    }
}
