package com.dorrara.basiclibrary.mvp.presenter;

import com.dorrara.basiclibrary.bean.recipe.UserComment;
import com.dorrara.basiclibrary.bean.recipe.UserPhoto;
import com.dorrara.basiclibrary.mvp.view.TakePhotoView;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxRecipeAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads the photo of a cooked recipe ("I made it", POST /v3/recipes/{id}/cooked/ as multipart:
 * partner, photo). The view hears showLoading, then onRecipeLoaded when the upload ends and, when
 * the server took it, onCommentPosted with the photo and the credits it earned.
 */
public class TakePhotoPresenter {

    private final int recipeId;
    private final RxRecipeAPI recipeApi;
    private final TakePhotoView view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public TakePhotoPresenter(int recipeId, RxRecipeAPI recipeApi, TakePhotoView view) {
        this.recipeId = recipeId;
        this.recipeApi = recipeApi;
        this.view = view;
    }

    public void uploadPhoto(String partnerId, File file) {
        if (file == null || !file.exists()) {
            view.onRecipeLoaded();
            return;
        }
        view.showLoading();
        ApiObserver<UserPhoto> observer = new ApiObserver<UserPhoto>() {
            @Override
            public void onNext(UserPhoto photo) {
                view.onRecipeLoaded();
                view.onCommentPosted(toComment(photo));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onRecipeLoaded();
            }
        };
        disposables.add(observer);
        recipeApi.uploadRecipeCooked(recipeId, photoParts(partnerId, file))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Drops the answers of the requests under way.
     */
    public void detach() {
        disposables.clear();
    }

    /**
     * The multipart parts of a photo upload: the partner and the image file as "photo".
     */
    static MultipartBody buildPhotoBody(String partnerId, File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (partnerId != null) {
            builder.addFormDataPart("partner", partnerId);
        }
        builder.addFormDataPart("photo", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        return builder.build();
    }

    private static List<MultipartBody.Part> photoParts(String partnerId, File file) {
        return buildPhotoBody(partnerId, file).parts();
    }

    private static UserComment toComment(UserPhoto photo) {
        if (photo == null) {
            return null;
        }
        UserComment comment = new UserComment();
        comment.id = photo.id;
        comment.photo_url = photo.photo_url;
        comment.user = photo.user;
        comment.credits = photo.credits;
        return comment;
    }
}
