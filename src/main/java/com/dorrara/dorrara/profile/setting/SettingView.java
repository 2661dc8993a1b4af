package com.dorrara.dorrara.profile.setting;

import android.content.Intent;

/**
 * The settings screen and what SettingPresenter tells it. Rows: 1 find friends, 3 change password,
 * 4 units, 5 notifications, 6 voice, 7 tutorial, 8 contact email, 9 partner links, 13 social,
 * terms and privacy links.
 * <p>
 * The screen's navigator (getNavigator) is its base class's protected member, so it is not part
 * of this interface.
 */
public interface SettingView {

    /** A signed-in user: account rows (change password, partner links) are shown. */
    void showLoggedInState();

    /** A guest: the rows that need an account are hidden. */
    void showLoggedOutState();

    /** Opens the screen of a row that has one (1, 3 to 7). */
    void onSettingRowSelected(int row);

    /** Starts an intent a row built, e.g. the contact email chooser (row 8). */
    void launchIntent(Intent intent);

    /** Opens a row's web page (rows 9 and 13). */
    void openWebsite(int row, String url);

    /** A row had nothing to open (no intent, no URL). */
    void onNothingToShow();

    /** The session is to end: the screen logs out and goes to the landing screen. */
    void logoutAndGoToLanding();
}
