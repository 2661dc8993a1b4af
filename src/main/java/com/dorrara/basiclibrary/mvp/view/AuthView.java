package com.dorrara.basiclibrary.mvp.view;

import com.dorrara.basiclibrary.bean.user.User;

import retrofit2.Response;

/**
 * The screen a LoginPresenter reports to. Screens implement the methods of the flows they start,
 * so both have empty defaults.
 */
public interface AuthView {

    /**
     * A guest login (LoginPresenter.guestLogin) is done: its tokens are saved and this is its user.
     */
    default void onLoginSuccess(User user) {
    }

    /**
     * A login request failed. response is the server's error answer, or null when none arrived.
     */
    default void onLoginFailure(Response response) {
    }
}
