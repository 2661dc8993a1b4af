package com.dorrara.basiclibrary.mvp.view;

import com.dorrara.basiclibrary.bean.recipe.UserComment;

/**
 * The "I made it" photo screen a TakePhotoPresenter reports to. Every callback runs on the main
 * thread.
 */
public interface TakePhotoView {

    /**
     * The upload of the cooked photo started.
     */
    void showLoading();

    /**
     * The upload ended (whether or not it succeeded): the screen's buttons come back.
     */
    void onRecipeLoaded();

    /**
     * The server took the photo. comment carries the photo and the credits it earned (tag "photo"),
     * if any.
     */
    void onCommentPosted(UserComment comment);
}
