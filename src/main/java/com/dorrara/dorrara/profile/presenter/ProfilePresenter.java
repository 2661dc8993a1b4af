package com.dorrara.dorrara.profile.presenter;

import android.app.Activity;

import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxUserAPI;
import com.dorrara.basiclibrary.network.api.rx.RxUsersAPI;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.profile.ProfileManager;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Loads a profile (the signed-in user's own or another user's) and answers the profile screen's
 * actions: its tabs, its menu (settings, website, credits, followers and following), the items
 * tapped in its tabs (sent as UPDATE_ITEM_CLICKED broadcasts) and the follow button.
 */
public class ProfilePresenter {

    public static final int TAB_PUBLISHED = 1;
    public static final int TAB_BUNDLE = 2;
    public static final int TAB_PREMIUM = 3;
    public static final int TAB_COOKBOOK = 4;
    public static final int TAB_LIKE = 5;

    public static final int ACTION_SETTINGS = 6;
    public static final int ACTION_WEBSITE = 7;
    public static final int ACTION_MARKET_PAYMENT = 9;
    public static final int ACTION_FOLLOWERS = 17;
    public static final int ACTION_FOLLOWING = 18;

    /** Item types of the UPDATE_ITEM_CLICKED broadcast ("type" extra). */
    public static final int ITEM_RECIPE = 10;
    public static final int ITEM_WIKI = 11;
    public static final int ITEM_ARTICLE = 12;
    public static final int ITEM_COLLECTION = 13;
    public static final int ITEM_COOKBOOK = 14;
    public static final int ITEM_BUNDLE = 15;
    public static final int ITEM_NEW_COOKBOOK = 16;

    private final RxUsersAPI usersApi;
    private final ProfileContract.ProfileView view;
    private int userId;
    private int currentTab = -1;

    public ProfilePresenter(int userId, RxUsersAPI usersApi, ProfileContract.ProfileView view) {
        this.userId = userId;
        this.usersApi = usersApi;
        this.view = view;
    }

    /**
     * Loads the profile of userId with the loading view shown. token is the session's (null for a
     * visitor); the request carries it through the API client.
     */
    public void loadProfile(String token, int userId) {
        this.userId = userId;
        if (isViewGone()) {
            return;
        }
        view.showLoading();
        fetchProfile(userId);
    }

    /**
     * Loads the profile again without the loading view, e.g. after its counts changed.
     */
    public void refreshProfile(int userId) {
        this.userId = userId;
        fetchProfile(userId);
    }

    private void fetchProfile(final int id) {
        usersApi.getUsersProfile(String.valueOf(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Response<User>>() {
                    @Override
                    public void onNext(Response<User> response) {
                        if (isViewGone()) {
                            return;
                        }
                        view.hideLoading();
                        if (response == null || !response.isSuccessful() || response.body() == null) {
                            view.showError();
                            return;
                        }
                        showProfile(id, response.body());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (isViewGone()) {
                            return;
                        }
                        view.hideLoading();
                        view.showError();
                    }
                });
    }

    /**
     * Caches the profile (the tabs read it from ProfileManager) and shows it: the own profile with
     * its private tabs and settings, another user's with the follow button.
     */
    private void showProfile(int id, User user) {
        if (user.id == 0) {
            user.id = id;
        }
        boolean own = id == UserSession.getAccountId();
        if (own) {
            ProfileManager.getInstance().saveUser(user);
        } else {
            ProfileManager.getInstance().setUser(user);
        }
        view.setTitleName(displayName(user));
        if (own) {
            view.showUser(user);
        } else {
            view.showEmptyUser(user);
        }
    }

    private static String displayName(User user) {
        if (!StringUtils.isEmpty(user.full_name)) {
            return user.full_name;
        }
        if (!StringUtils.isEmpty(user.name)) {
            return user.name;
        }
        return user.user_name;
    }

    /**
     * Shows the tab: 1 published, 2 bundles, 3 premium recipes, 4 cookbooks, 5 likes.
     */
    public void loadTab(int tab) {
        if (isViewGone()) {
            return;
        }
        currentTab = tab;
        switch (tab) {
            case TAB_PUBLISHED:
                view.showPublishedFragment();
                break;
            case TAB_BUNDLE:
                view.showBundleFragment();
                break;
            case TAB_PREMIUM:
                view.showPremiumFragment();
                break;
            case TAB_COOKBOOK:
                view.showCookbookFragment();
                break;
            case TAB_LIKE:
                view.showLikeFragment();
                break;
            default:
                Logger.log("ProfilePresenter loadTab: no tab " + tab);
                break;
        }
    }

    /**
     * A menu action of the profile: 6 settings, 7 the website (arg: its address), 9 buy credits,
     * 17 followers and 18 following (arg: whose, the shown user when absent).
     */
    public void onMenuAction(int action, Object arg) {
        if (isViewGone()) {
            return;
        }
        switch (action) {
            case ACTION_SETTINGS:
                view.openSettings(userId);
                break;
            case ACTION_WEBSITE:
                if (arg instanceof String && !StringUtils.isEmpty(((String) arg).trim())) {
                    view.openWebsite(((String) arg).trim());
                }
                break;
            case ACTION_MARKET_PAYMENT:
                view.openMarketPayment(userId);
                break;
            case ACTION_FOLLOWERS:
            case ACTION_FOLLOWING:
                view.openFollowList(action, arg instanceof Integer ? (Integer) arg : userId);
                break;
            default:
                Logger.log("ProfilePresenter onMenuAction: no action " + action);
                break;
        }
    }

    /**
     * An item tapped in a tab: 10 to 13 open the recipe, wiki, article or collection; 14 a
     * cookbook; 15 a bundle (its screen reads the bundle id where a cookbook's reads its type);
     * 16 the new cookbook entry.
     */
    public void updateItem(int type, int id, String name, String coverPicUrl) {
        if (isViewGone()) {
            return;
        }
        switch (type) {
            case ITEM_RECIPE:
            case ITEM_WIKI:
            case ITEM_ARTICLE:
            case ITEM_COLLECTION:
                if (id != 0) {
                    view.openContent(type, id, coverPicUrl);
                }
                break;
            case ITEM_COOKBOOK:
                if (id != 0) {
                    view.openCookbook(userId, id, type, name);
                }
                break;
            case ITEM_BUNDLE:
                if (id != 0) {
                    view.openCookbook(userId, id, id, name);
                }
                break;
            case ITEM_NEW_COOKBOOK:
                view.openCookbookEdit(userId);
                break;
            default:
                Logger.log("ProfilePresenter updateItem: no item type " + type + " (tab " + currentTab + ")");
                break;
        }
    }

    /**
     * The profile's main button: on the own profile it edits the profile, on another user's it
     * follows or unfollows that user. The counts are read from the server afterwards.
     */
    public void updateProfile(String token, final int userId) {
        if (isViewGone()) {
            return;
        }
        if (userId == UserSession.getUserId()) {
            view.openEditProfile(userId);
            return;
        }
        User shown = ProfileManager.getInstance().getUser(userId);
        final boolean wasFollowing = shown != null && shown.isFollowing();
        RxUserAPI userApi = RxApiFactory.create(RxUserAPI.class);
        Observable<Response<ResponseBody>> request = wasFollowing
                ? userApi.deleteFollow(String.valueOf(userId))
                : userApi.following(String.valueOf(userId));
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Response<ResponseBody>>() {
                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        if (isViewGone()) {
                            return;
                        }
                        if (response == null || !response.isSuccessful()) {
                            view.showError();
                            return;
                        }
                        updateMyFollowingCount(wasFollowing ? -1 : 1);
                        reloadCounts(userId, wasFollowing);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (!isViewGone()) {
                            view.showError();
                        }
                    }
                });
    }

    private static void updateMyFollowingCount(int delta) {
        User me = ProfileManager.getInstance().getUser(UserSession.getUserId());
        if (me != null) {
            me.following_count = Math.max(0, me.following_count + delta);
            ProfileManager.getInstance().persist();
        }
    }

    /**
     * Copies the followed user's counts from the server into the cached profile (its follow flag
     * is flipped by the screen), then tells the screen. Without an answer the follower count moves
     * by one.
     */
    private void reloadCounts(final int followedId, final boolean wasFollowing) {
        usersApi.getUsersProfile(String.valueOf(followedId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Response<User>>() {
                    @Override
                    public void onNext(Response<User> response) {
                        User cached = ProfileManager.getInstance().getUser(followedId);
                        if (cached != null) {
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                cached.follower_count = response.body().follower_count;
                                cached.following_count = response.body().following_count;
                            } else {
                                moveFollowerCount(cached, wasFollowing);
                            }
                        }
                        if (!isViewGone() && cached != null) {
                            view.onFollowToggled(followedId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        User cached = ProfileManager.getInstance().getUser(followedId);
                        if (cached != null) {
                            moveFollowerCount(cached, wasFollowing);
                        }
                        if (!isViewGone() && cached != null) {
                            view.onFollowToggled(followedId);
                        }
                    }
                });
    }

    private static void moveFollowerCount(User user, boolean wasFollowing) {
        user.follower_count = Math.max(0, user.follower_count + (wasFollowing ? -1 : 1));
    }

    /**
     * An answer that arrives after the screen closed is dropped.
     */
    private boolean isViewGone() {
        return view == null || (view instanceof Activity && ((Activity) view).isFinishing());
    }
}
