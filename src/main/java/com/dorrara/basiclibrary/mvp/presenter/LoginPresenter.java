package com.dorrara.basiclibrary.mvp.presenter;

import com.dorrara.basiclibrary.account.AccountManager;
import com.dorrara.basiclibrary.bean.authorization.LoginResponse;
import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.basiclibrary.mvp.view.AuthView;
import com.dorrara.basiclibrary.mvp.view.LoginCallback;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.NetworkManager;
import com.dorrara.basiclibrary.network.api.rx.RxUserAPI;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Token requests of the start and the landing screen at the token endpoint o/token/, with the
 * app's client credentials. Results go to the view on the main thread: a LoginCallback gets the
 * tokens, an AuthView the guest user and failures.
 */
public class LoginPresenter {

    public static final String GRANT_PARTNER = "partner";
    public static final String GRANT_REFRESH_TOKEN = "refresh_token";

    private final RxUserAPI userApi;
    private final AuthView view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public LoginPresenter(RxUserAPI userApi, AuthView view) {
        this.userApi = userApi;
        this.view = view;
    }

    /**
     * Gets tokens for the partner's guest. The view, a LoginCallback, gets them in onLoginSuccess
     * and saves them.
     */
    public void loginWithPartner(String partnerId) {
        subscribe(requestPartnerToken(partnerId), new ApiObserver<LoginResponse>() {
            @Override
            public void onNext(LoginResponse response) {
                LoginCallback callback = getLoginCallback();
                if (callback != null) {
                    callback.onLoginSuccess(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onFailed(e);
            }
        });
    }

    /**
     * Logs in as the partner's guest: the tokens are saved to the account, then the guest user is
     * loaded and given to the view's onLoginSuccess(User).
     */
    public void guestLogin(final String partnerId) {
        Observable<User> login = requestPartnerToken(partnerId)
                .doOnNext(new Consumer<LoginResponse>() {
                    @Override
                    public void accept(LoginResponse response) {
                        AccountManager.saveAccount(response);
                    }
                })
                .flatMap(new Function<LoginResponse, ObservableSource<User>>() {
                    @Override
                    public ObservableSource<User> apply(LoginResponse response) {
                        return userApi.getUserDetail(partnerId);
                    }
                });
        subscribe(login, new ApiObserver<User>() {
            @Override
            public void onNext(User user) {
                view.onLoginSuccess(user);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onFailed(e);
            }
        });
    }

    /**
     * Exchanges the refresh token for a new pair (grant refresh_token, client id and secret in the
     * form). The view, a LoginCallback, gets them in onTokenRefreshed. The expired access token is
     * not needed by the grant.
     */
    public void refreshToken(String accessToken, String refreshToken) {
        NetworkManager network = NetworkManager.getInstance();
        subscribe(userApi.loginWithRefreshToken(GRANT_REFRESH_TOKEN, refreshToken,
                network.getClientId(), network.getClientSecret()), new ApiObserver<LoginResponse>() {
            @Override
            public void onNext(LoginResponse response) {
                LoginCallback callback = getLoginCallback();
                if (callback != null) {
                    callback.onTokenRefreshed(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onFailed(e);
            }
        });
    }

    /**
     * Posts the client info JSON (app version, device, ...) to the user's record. Nothing is
     * reported back, and detach does not stop it: the start leaves right after sending it.
     */
    public void sendClientInfo(String clientInfo) {
        if (clientInfo == null) {
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), clientInfo);
        userApi.updateUserDeviceToken(body)
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiObserver<Response<ResponseBody>>());
    }

    /**
     * Stops the requests in flight; their results are not delivered. The view is kept, because
     * the screens reuse the presenter when they resume.
     */
    public void detach() {
        disposables.clear();
    }

    public void unsubscribe() {
        detach();
    }

    private Observable<LoginResponse> requestPartnerToken(String partnerId) {
        return userApi.loginWithoutUser(NetworkManager.getInstance().getClientAuthorization(), GRANT_PARTNER, partnerId);
    }

    private <T> void subscribe(Observable<T> observable, ApiObserver<T> observer) {
        disposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    private LoginCallback getLoginCallback() {
        return view instanceof LoginCallback ? (LoginCallback) view : null;
    }

    private void onFailed(Throwable e) {
        Response response = e instanceof HttpException ? ((HttpException) e).response() : null;
        view.onLoginFailure(response);
        LoginCallback callback = getLoginCallback();
        if (callback != null) {
            callback.onRequestFailed();
        }
    }
}
