/*
 * Stand-in for the Facebook SDK 4.x com.facebook.share.widget.AppInviteDialog, with the members this
 * app calls. Why a stand-in: the served 4.x SDK calls outside hosts as it starts. No dialog opens:
 * canShow() is false unless a test set it, and show keeps the content it was given.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The dialog that invites friends to the app.
 */
public class AppInviteDialog {

    private static final List<AppInviteContent> shownContents = new ArrayList<>();
    private static boolean canShow;

    private AppInviteDialog() {
    }

    public static synchronized boolean canShow() {
        return canShow;
    }

    public static synchronized void show(Activity activity, AppInviteContent content) {
        shownContents.add(content);
    }

    /** Test-only: whether canShow() answers true. */
    public static synchronized void setCanShow(boolean canShow) {
        AppInviteDialog.canShow = canShow;
    }

    /** Test-side: the contents shown so far, oldest first. */
    public static synchronized List<AppInviteContent> getShownContents() {
        return Collections.unmodifiableList(new ArrayList<>(shownContents));
    }

    /** Test-only: back to the start (cannot show, nothing shown). */
    public static synchronized void resetForTest() {
        shownContents.clear();
        canShow = false;
    }
}
