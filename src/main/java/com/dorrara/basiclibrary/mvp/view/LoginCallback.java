package com.dorrara.basiclibrary.mvp.view;

import com.dorrara.basiclibrary.bean.authorization.LoginResponse;
import com.dorrara.basiclibrary.bean.user.User;

/**
 * The start's view of LoginPresenter and PartnerPresenter: tokens from a partner login or a
 * refresh, and the partner user. The receiver saves the tokens.
 */
public interface LoginCallback {

    void onLoginSuccess(LoginResponse response);

    void onTokenRefreshed(LoginResponse response);

    void onUserLoaded(User user);

    /**
     * Any of the requests failed, with or without an answer.
     */
    void onRequestFailed();
}
