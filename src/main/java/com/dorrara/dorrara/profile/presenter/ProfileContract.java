package com.dorrara.dorrara.profile.presenter;

import com.dorrara.basiclibrary.bean.user.User;

/**
 * The profile screen and what ProfilePresenter tells it. Tab ids: 1 published, 2 bundles, 3
 * premium recipes, 4 cookbooks, 5 likes.
 */
public interface ProfileContract {

    /**
     * The profile screen (own or another user's). showLoading, hideLoading and setTitleName are
     * the screen's base-class members.
     */
    interface ProfileView {

        void showLoading();

        void hideLoading();

        void setTitleName(String name);

        /** The signed-in user's own profile arrived. */
        void showUser(User user);

        /** Another user's profile arrived. */
        void showEmptyUser(User user);

        void showError();

        void loadProfileById(int userId);

        void showPublishedFragment();

        void showBundleFragment();

        void showPremiumFragment();

        void showCookbookFragment();

        void showLikeFragment();

        void openSettings(int userId);

        void openWebsite(String website);

        void openEditProfile(int userId);

        void openMarketPayment(int userId);

        /** type 17 lists the user's followers, 18 whom the user follows. */
        void openFollowList(int type, int userId);

        void openCookbook(int userId, int id, int type, String name);

        /** type 10 recipe, 11 wiki, 12 article, 13 collection. */
        void openContent(int type, int id, String picUrl);

        void openCookbookEdit(int userId);

        /** The follow state of userId changed on the server; its counts are in ProfileManager. */
        void onFollowToggled(int userId);
    }
}
