package com.dorrara.basiclibrary.mvp.view;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * The sign-up screen's view of PartnerPresenter.register.
 */
public interface RegisterView {

    /**
     * The account exists now; the screen logs in with the same credentials.
     */
    void onRegisterSuccess();

    /**
     * The server refused the registration; its error body lists the reasons by field. response is
     * null when no answer arrived.
     */
    void onRegisterFailed(Response<ResponseBody> response);
}
