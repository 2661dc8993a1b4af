package com.dorrara.dorrara.profile.setting;

import android.content.Intent;

import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.utils.StringUtils;

/**
 * Presenter of the settings screen: tells the view which state to show and turns a tapped row
 * (see SettingView for the row numbers) into what the view opens.
 */
public class SettingPresenter {

    public static final int ROW_FIND_FRIENDS = 1;
    public static final int ROW_CHANGE_PASSWORD = 3;
    public static final int ROW_UNITS = 4;
    public static final int ROW_NOTIFICATIONS = 5;
    public static final int ROW_VOICE = 6;
    public static final int ROW_TUTORIAL = 7;
    public static final int ROW_CONTACT = 8;
    public static final int ROW_PARTNER = 9;
    public static final int ROW_WEBSITE = 13;

    /** The session the screen acts for; its state is read through UserSession's statics. */
    private final UserSession session;
    private final SettingView view;
    private int userId;

    public SettingPresenter(UserSession session, SettingView view) {
        this.session = session;
        this.view = view;
    }

    /**
     * userId is the signed-in user's id, 0 for a guest. A signed-in user gets the logged-in state,
     * anyone else the logged-out one.
     */
    public void init(int userId) {
        this.userId = userId;
        if (userId != 0 && UserSession.isLoggedIn()) {
            view.showLoggedInState();
        } else {
            view.showLoggedOutState();
        }
    }

    /**
     * A row that opens a screen of its own. Find friends and change password need an account: for
     * a guest they show nothing.
     */
    public void selectRow(int row) {
        Logger.log("[SettingPresenter] row " + row);
        if ((row == ROW_FIND_FRIENDS || row == ROW_CHANGE_PASSWORD) && !UserSession.isLoggedIn()) {
            view.onNothingToShow();
            return;
        }
        view.onSettingRowSelected(row);
    }

    /**
     * A row with an intent: the intent is started; without one the row opens its own screen
     * (e.g. the tutorial, row 7), or nothing for the contact row.
     */
    public void selectRow(int row, Intent intent) {
        if (intent != null) {
            view.launchIntent(intent);
        } else if (row == ROW_CONTACT) {
            view.onNothingToShow();
        } else {
            selectRow(row);
        }
    }

    /**
     * A row with a web page; an empty URL opens nothing.
     */
    public void selectRow(int row, String url) {
        if (StringUtils.isEmpty(url)) {
            view.onNothingToShow();
        } else {
            view.openWebsite(row, url);
        }
    }

    /**
     * The user logs out; the view ends the session and goes to the landing screen.
     */
    public void logout() {
        Logger.log("[SettingPresenter] logout of user " + userId);
        view.logoutAndGoToLanding();
    }
}
