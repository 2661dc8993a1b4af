package com.dorrara.basiclibrary.mvp.view;

import com.dorrara.basiclibrary.bean.recipe.UserPhoto;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.dorrara.common.router.ActivityRouter;

/**
 * The user photo screen of a recipe a RecipePhotoPresenter reports to. Every callback runs on the
 * main thread.
 */
public interface RecipePhotoView {

    /**
     * The screen's router (the poster's profile opens through it).
     */
    ActivityRouter getPresenterFactory();

    void showLoading();

    void hideLoading();

    /**
     * A message for the user, e.g. a failed request.
     */
    void showToast(String message);

    /**
     * The recipe has no photos yet.
     */
    void showEmptyTip();

    /**
     * A page of photos arrived; isEnd tells that no page follows.
     */
    void onPhotosLoaded(ListResponse<UserPhoto> response, boolean isEnd);

    /**
     * The photo taken was uploaded; photo is the server's, with the credits it earned, if any.
     */
    void onPhotoAdded(UserPhoto photo);

    /**
     * The user's own photo at this position was deleted.
     */
    void onPhotoDeleted(int position);

    /**
     * The like of the photo at this position changed. isLiked is the state before the change: true
     * when a like was removed, false when one was added.
     */
    void onLikeChanged(int position, boolean isLiked);

    /**
     * A report of the photo was taken (flagged true) or refused (false).
     */
    void onFlagChanged(UserPhoto photo, boolean flagged);
}
