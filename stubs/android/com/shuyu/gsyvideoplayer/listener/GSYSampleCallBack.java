/*
 * Stand-in for GSYVideoPlayer's GSYSampleCallBack (com.shuyu.gsyvideoplayer.listener).
 * Why a stand-in: GSYVideoPlayer is not served by the registries this build reaches, and its
 * native media players do not run on a JVM; the player is not rebuilt.
 * Written from the app's callers (ListMultiNormalAdapter overrides these callbacks): empty
 * callbacks, each called with the URL and then the title and the player.
 */
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {

    public void onClickStartIcon(String url, Object... objects) {
    }

    public void onStartPrepared(String url, Object... objects) {
    }

    public void onPrepared(String url, Object... objects) {
    }

    public void onEnterFullscreen(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }

    public void onAutoComplete(String url, Object... objects) {
    }
}
