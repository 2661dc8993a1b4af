package com.dorrara.basiclibrary.mvp.presenter;

import com.dorrara.basiclibrary.bean.recipe.UserComment;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.mvp.view.RecipeRateView;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxRecipeAPI;
import com.dorrara.dorrara.data.user.QuickReview;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * The comments of one recipe: pages of them (GET /v3/recipes/{id}/comments/), a new one with its
 * stars (POST, multipart: text, star, the quick reviews picked on the rate screen as
 * "quick_reviews" and an optional photo), deleting the user's own (DELETE
 * .../comments/{comment_id}/) and reporting another's (POST .../comments/{comment_id}/flag/).
 * Results go to the view on the main thread.
 */
public class RecipeRatePresenter {

    private final RxRecipeAPI recipeApi;
    private final int recipeId;
    private final RecipeRateView view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public RecipeRatePresenter(RxRecipeAPI recipeApi, int recipeId, RecipeRateView view) {
        this.recipeApi = recipeApi;
        this.recipeId = recipeId;
        this.view = view;
    }

    /**
     * One page (1-based) of the comments, newest first.
     */
    public void loadComments(int page, int pageSize) {
        subscribe(recipeApi.getRecipesComment(recipeId, page, pageSize), new ApiObserver<ListResponse<UserComment>>() {
            @Override
            public void onNext(ListResponse<UserComment> response) {
                if (response.results == null) {
                    response.results = new ArrayList<>();
                }
                view.onCommentsLoaded(response, response.count, response.next == null || response.next.isEmpty());
            }
        });
    }

    public void postComment(int rating, String text) {
        postComment(rating, text, null);
    }

    /**
     * Posts a comment with rating stars (0: none); photoPath, when it names a file, is sent as the
     * comment's photo.
     */
    public void postComment(int rating, String text, String photoPath) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("text", text == null ? "" : text)
                .addFormDataPart("star", Integer.toString(rating));
        final List<QuickReview> picked = pickedQuickReviews();
        if (!picked.isEmpty()) {
            StringBuilder ids = new StringBuilder();
            for (QuickReview review : picked) {
                ids.append(ids.length() == 0 ? "" : ",").append(review.getID());
            }
            builder.addFormDataPart("quick_reviews", ids.toString());
        }
        if (photoPath != null && !photoPath.isEmpty()) {
            File photo = new File(photoPath);
            if (photo.exists()) {
                builder.addFormDataPart("photo", photo.getName(), RequestBody.create(MediaType.parse("image/jpeg"), photo));
            }
        }
        subscribe(recipeApi.sendComments(recipeId, builder.build().parts()), new ApiObserver<UserComment>() {
            @Override
            public void onNext(UserComment comment) {
                // The picks went out with this comment: the next rate screen starts with none.
                for (QuickReview review : picked) {
                    if (review.isSelected()) {
                        review.toggleSelected();
                    }
                }
                view.onCommentPosted(comment, true);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onCommentPosted(null, false);
            }
        });
    }

    /**
     * Deletes the user's own comment; the server refuses another user's.
     */
    public void deleteComment(int recipeId, final UserComment comment) {
        subscribe(recipeApi.deleteComment(recipeId, comment.id), new ApiObserver<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    view.onCommentDeleted(comment);
                }
            }
        });
    }

    /**
     * Reports the comment as inappropriate.
     */
    public void flagComment(final UserComment comment) {
        subscribe(recipeApi.reportComments(recipeId, comment.id), new ApiObserver<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> response) {
                view.onCommentFlagged(comment, response.isSuccessful());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onCommentFlagged(comment, false);
            }
        });
    }

    /**
     * Drops the answers of the requests under way. The presenter stays usable.
     */
    public void detach() {
        disposables.clear();
    }

    public void unsubscribe() {
        detach();
    }

    private static List<QuickReview> pickedQuickReviews() {
        List<QuickReview> picked = new ArrayList<>();
        for (QuickReview review : QuickReview.getQuickReviews()) {
            if (review.isSelected()) {
                picked.add(review);
            }
        }
        return picked;
    }

    private <T> void subscribe(Observable<T> observable, ApiObserver<T> observer) {
        disposables.add(observer);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
