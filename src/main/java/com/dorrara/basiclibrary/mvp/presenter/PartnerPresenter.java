package com.dorrara.basiclibrary.mvp.presenter;

import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.basiclibrary.mvp.view.LoginCallback;
import com.dorrara.basiclibrary.mvp.view.RegisterView;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.NetworkManager;
import com.dorrara.basiclibrary.network.api.rx.RxUserAPI;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * The partner's user: loads the current user for the start (LoginCallback) and registers a new
 * account for the sign-up screen (RegisterView). Results arrive on the main thread.
 */
public class PartnerPresenter {

    private final RxUserAPI userApi;
    private LoginCallback loginCallback;
    private RegisterView registerView;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public PartnerPresenter(RxUserAPI userApi, LoginCallback view) {
        this.userApi = userApi;
        this.loginCallback = view;
    }

    public PartnerPresenter(RxUserAPI userApi, RegisterView view) {
        this.userApi = userApi;
        this.registerView = view;
    }

    /**
     * Loads the user the current token belongs to, within the partner, into onUserLoaded. Any
     * failure gives onRequestFailed.
     */
    public void loadUser(String partnerId) {
        subscribe(userApi.getUserDetail(partnerId), new ApiObserver<User>() {
            @Override
            public void onNext(User user) {
                if (loginCallback != null) {
                    loginCallback.onUserLoaded(user);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (loginCallback != null) {
                    loginCallback.onRequestFailed();
                }
            }
        });
    }

    /**
     * Registers an email account of the partner (multipart fields email, name, password,
     * partner), authenticated as the app's client. A 2xx answer gives onRegisterSuccess, any
     * other answer onRegisterFailed with it, and no answer onRegisterFailed(null).
     */
    public void register(String email, String username, String password, String partnerId) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(MultipartBody.Part.createFormData("email", email));
        parts.add(MultipartBody.Part.createFormData("name", username));
        parts.add(MultipartBody.Part.createFormData("password", password));
        parts.add(MultipartBody.Part.createFormData("partner", partnerId));
        subscribe(userApi.registration(NetworkManager.getInstance().getClientAuthorization(), parts),
                new ApiObserver<Response<ResponseBody>>() {
                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        if (registerView == null) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            registerView.onRegisterSuccess();
                        } else {
                            registerView.onRegisterFailed(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (registerView != null) {
                            registerView.onRegisterFailed(null);
                        }
                    }
                });
    }

    /**
     * Stops the requests in flight; their results are not delivered. The view is kept, because
     * the screens reuse the presenter when they resume.
     */
    public void detach() {
        disposables.clear();
    }

    public void dispose() {
        detach();
    }

    private <T> void subscribe(Observable<T> observable, ApiObserver<T> observer) {
        disposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }
}
