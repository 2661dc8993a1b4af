package com.dorrara.dorrara.profile;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dorrara.basiclibrary.BasicLibrary;
import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxUserAPI;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.common.event.ProfileEvent;
import com.dorrara.dorrara.session.UserSession;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Cache of user profiles by id. The signed-in user's profile is also kept in the "profile"
 * preferences, so it is there at the next start before the server answers.
 */
public class ProfileManager {

    private static final String PREFS_NAME = "profile";
    private static final String KEY_USER = "user";

    protected static volatile ProfileManager instance = null;

    private final Map<Integer, User> users = new HashMap<>();
    private final Gson gson = new Gson();

    public static ProfileManager getInstance() {
        if (instance == null) {
            synchronized (ProfileManager.class) {
                if (instance == null) {
                    instance = new ProfileManager();
                }
            }
        }
        return instance;
    }

    protected ProfileManager() {
    }

    /**
     * The cached profile of userId, or null. The signed-in user's profile is read back from the
     * preferences when it is not in memory.
     */
    public synchronized User getUser(int userId) {
        User user = users.get(userId);
        if (user == null && userId != 0 && userId == UserSession.getUserId()) {
            String json = getPreferences().getString(KEY_USER, null);
            if (json != null) {
                User saved = gson.fromJson(json, User.class);
                if (saved != null && saved.id == userId) {
                    users.put(userId, saved);
                    user = saved;
                }
            }
        }
        return user;
    }

    public User getProfile(int userId) {
        return getUser(userId);
    }

    /**
     * Caches the profile under its id, replacing an older one.
     */
    public synchronized void setUser(User user) {
        if (user != null) {
            users.put(user.id, user);
        }
    }

    /**
     * Caches the profile and, when it is the signed-in user's, stores it.
     */
    public void saveUser(User user) {
        setUser(user);
        persist();
    }

    /**
     * Stores the signed-in user's cached profile in the preferences.
     */
    public synchronized void persist() {
        int userId = UserSession.getUserId();
        User user = users.get(userId);
        if (userId != 0 && user != null) {
            getPreferences().edit().putString(KEY_USER, gson.toJson(user)).apply();
        }
    }

    public void save() {
        persist();
    }

    public synchronized void remove(int userId) {
        users.remove(userId);
    }

    /**
     * Drops every cached profile and the stored one, when the session ends.
     */
    public synchronized void clear() {
        users.clear();
        getPreferences().edit().clear().apply();
    }

    /**
     * The signed-in user unfollowed someone: one less in the user's following count.
     */
    public synchronized void onUnfollow() {
        User user = getUser(UserSession.getUserId());
        if (user != null && user.following_count > 0) {
            user.following_count--;
            persist();
        }
    }

    /**
     * Posts a profile event (e.g. ProfileEvent) to the screens subscribed on the default EventBus.
     */
    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public void postEvent(Object event) {
        post(event);
    }

    /**
     * Reloads the signed-in user's profile from the server (counts, balance, free credits), stores
     * it and posts ProfileEvent(12) for the profile screens. Nothing happens for a guest or when
     * the request fails.
     */
    public void refresh() {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        RxApiFactory.create(RxUserAPI.class).getUserDetail(BasicLibrary.getInstance().getPartnerId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<User>() {
                    @Override
                    public void onNext(User user) {
                        if (user != null && user.id == UserSession.getUserId()) {
                            saveUser(user);
                            // the open profile screens show it again
                            post(new ProfileEvent(12));
                        }
                    }
                });
    }

    public void refreshUser() {
        refresh();
    }

    /**
     * The credits balance is part of the user's profile.
     */
    public void refreshCredits() {
        refresh();
    }

    /**
     * The cookbook count is part of the user's profile.
     */
    public void refreshCookbooks() {
        refresh();
    }

    private SharedPreferences getPreferences() {
        return DorraRaApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
