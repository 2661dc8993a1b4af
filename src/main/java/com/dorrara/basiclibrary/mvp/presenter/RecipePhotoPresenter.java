/*
 * Turns the view's actions on one recipe's user photos into RxRecipeAPI calls, always for the
 * recipe id fixed at construction. Every request goes through the private subscribe helper, which
 * runs it on the io scheduler and hands its result to RecipePhotoView on the main thread. The
 * helper also puts each observer into one shared CompositeDisposable, so detach stops the answers
 * of all requests still under way. Loading and uploading show the loading view before they ask,
 * and their error paths hide it again.
 */
package com.dorrara.basiclibrary.mvp.presenter;

import com.dorrara.basiclibrary.bean.recipe.UserPhoto;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.mvp.view.RecipePhotoView;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxRecipeAPI;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * The user photos of one recipe: pages of them (GET /v3/recipes/{id}/photos/), a new one from the
 * camera (POST .../cooked/, multipart: partner, photo), and per photo (.../photos/{photo_id}-{type}/)
 * delete (the user's own), like / unlike and report. Results go to the view on the main thread.
 */
public class RecipePhotoPresenter {

    /** Photos per page. */
    public static final int PAGE_SIZE = 10;

    private final int recipeId;
    private final RxRecipeAPI recipeApi;
    private final RecipePhotoView view;
    /**
     * Holds the observers of all running requests; clear() in detach disposes them but keeps the
     * container, so later calls still register and run.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public RecipePhotoPresenter(int recipeId, RxRecipeAPI recipeApi, RecipePhotoView view) {
        this.recipeId = recipeId;
        this.recipeApi = recipeApi;
        this.view = view;
    }

    /**
     * One page (1-based) of the photos, newest first. The first page shows the loading view, and
     * the empty tip when there are no photos.
     */
    public void loadPhotos(final int page) {
        if (page == 1) {
            view.showLoading();
        }
        subscribe(recipeApi.getAllUserPhotos(recipeId, page, PAGE_SIZE), new ApiObserver<ListResponse<UserPhoto>>() {
            @Override
            public void onNext(ListResponse<UserPhoto> response) {
                // A missing list becomes an empty one, so the emptiness check below and the view
                // never see null.
                if (response.results == null) {
                    response.results = new ArrayList<>();
                }
                // Only the first page can mean there are no photos at all; an empty later page
                // just ends the list.
                if (page == 1 && response.results.isEmpty()) {
                    view.showEmptyTip();
                }
                // The second argument says this is the last page: true when next is null or "", so
                // a page whose next holds a link gives false.
                view.onPhotosLoaded(response, response.next == null || response.next.isEmpty());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.hideLoading();
                view.showToast("Photos could not be loaded, please try again.");
            }
        });
    }

    public void uploadPhoto(String partnerId, File file) {
        // A null or missing file is refused before any request, so the loading view is never shown
        // for it.
        if (file == null || !file.exists()) {
            view.showToast("Upload failed, please try again.");
            return;
        }
        view.showLoading();
        // The multipart parts come from TakePhotoPresenter.buildPhotoBody, built from the partner
        // id and the file.
        subscribe(recipeApi.uploadRecipeCooked(recipeId, TakePhotoPresenter.buildPhotoBody(partnerId, file).parts()),
                new ApiObserver<UserPhoto>() {
                    @Override
                    public void onNext(UserPhoto photo) {
                        view.onPhotoAdded(photo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();
                        view.showToast("Upload failed, please try again.");
                    }
                });
    }

    /**
     * Deletes the user's own photo, shown at this position.
     */
    public void deletePhoto(final int position, UserPhoto photo) {
        if (photo == null) {
            return;
        }
        // The photo's id and type together pick the photo in the request path.
        subscribe(recipeApi.deleteUserPhoto(recipeId, photo.id, photo.type), new ApiObserver<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    view.onPhotoDeleted(position);
                } else {
                    view.showToast("Delete Photo failed");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.showToast("Delete Photo failed");
            }
        });
    }

    /**
     * Likes the photo, or removes the like when the user likes it already.
     */
    public void toggleLike(final int position, final UserPhoto photo) {
        if (photo == null) {
            return;
        }
        // The state at the time of the tap picks the call and, in the answer, the direction of the
        // count change.
        final boolean liked = photo.is_liked;
        Observable<Response<ResponseBody>> call = liked
                ? recipeApi.unlikeUserPhoto(recipeId, photo.id, photo.type)
                : recipeApi.likeUserPhoto(recipeId, photo.id, photo.type);
        subscribe(call, new ApiObserver<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The count moves by -1 when it was liked and by +1 otherwise, never below 0:
                    // 3 and a like give 4, 0 and an unlike give 0. is_liked itself is not changed
                    // here, and the view gets the previous state.
                    photo.like_count = Math.max(0, photo.like_count + (liked ? -1 : 1));
                    view.onLikeChanged(position, liked);
                } else {
                    view.showToast("Like failed, please try again.");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.showToast("Like failed, please try again.");
            }
        });
    }

    /**
     * Reports the photo as inappropriate.
     */
    public void reportPhoto(final UserPhoto photo) {
        // photo must not be null here, unlike in deletePhoto and toggleLike.
        subscribe(recipeApi.reportPhoto(recipeId, photo.id, photo.type), new ApiObserver<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> response) {
                // The view is told the outcome either way; the thank-you toast follows only a 2xx
                // answer.
                view.onFlagChanged(photo, response.isSuccessful());
                if (response.isSuccessful()) {
                    view.showToast("Thank you for your report");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A request that got no answer counts as not flagged.
                view.onFlagChanged(photo, false);
            }
        });
    }

    /**
     * Drops the answers of the requests under way.
     */
    public void detach() {
        disposables.clear();
    }

    private <T> void subscribe(Observable<T> observable, ApiObserver<T> observer) {
        // The observer is registered before the subscription starts, so a detach made at any time
        // after this call also covers this request.
        disposables.add(observer);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
