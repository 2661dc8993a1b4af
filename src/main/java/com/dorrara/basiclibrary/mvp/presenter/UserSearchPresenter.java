package com.dorrara.basiclibrary.mvp.presenter;

import com.dorrara.basiclibrary.bean.cookbook.CookBookDetail;
import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.bean.response.ObjectResponse;
import com.dorrara.basiclibrary.bean.user.UserItem;
import com.dorrara.basiclibrary.event.MessageEvent;
import com.dorrara.basiclibrary.mvp.view.RecipeListView;
import com.dorrara.basiclibrary.mvp.view.SearchResultListener;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxUsersAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * Reads users' content from the users API for a list screen: the recipes of a user's cookbook,
 * page by page, and taking a recipe out of it; and the users whose name matches a search. Answers
 * reach the view on the main thread.
 */
public class UserSearchPresenter {

    private final RxUsersAPI usersApi;
    private final RecipeListView<Recipe> recipeListView;
    private final SearchResultListener<UserItem> searchListener;
    private final CompositeDisposable requests = new CompositeDisposable();

    public UserSearchPresenter(RxUsersAPI usersApi, RecipeListView<Recipe> recipeListView) {
        this.usersApi = usersApi;
        this.recipeListView = recipeListView;
        this.searchListener = null;
    }

    /**
     * For the user search screen: search reports to the listener.
     */
    public UserSearchPresenter(RxUsersAPI usersApi, SearchResultListener<UserItem> searchListener) {
        this.usersApi = usersApi;
        this.recipeListView = null;
        this.searchListener = searchListener;
    }

    /**
     * Page (from 1) of the users whose name matches name (v3/users/?name=). An empty first page
     * is onEmpty; a page is onResultsLoaded with the number of all matches, followed by
     * onNoMoreData when it is the last one. A failed request ends the list with onNoMoreData; a
     * 401 is also posted as MessageEvent TOKEN_FAILURE.
     */
    public void search(String name, final int page, int pageSize) {
        ApiObserver<Response<ListResponse<UserItem>>> observer = new ApiObserver<Response<ListResponse<UserItem>>>() {
            @Override
            public void onNext(Response<ListResponse<UserItem>> response) {
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    if (response != null && response.code() == 401) {
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.TOKEN_FAILURE));
                    }
                    searchListener.onNoMoreData();
                    return;
                }
                ListResponse<UserItem> body = response.body();
                List<UserItem> users = body.results == null ? new ArrayList<UserItem>() : body.results;
                if (users.isEmpty()) {
                    if (page == 1) {
                        searchListener.onEmpty();
                    } else {
                        searchListener.onNoMoreData();
                    }
                    return;
                }
                searchListener.onResultsLoaded(users, body.count);
                if (body.next == null || body.next.isEmpty()) {
                    searchListener.onNoMoreData();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                searchListener.onNoMoreData();
            }
        };
        requests.add(observer);
        usersApi.getUsersBySearch(name, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Page (from 1) of the recipes in cookbookId of userId. An empty first page is showEmpty; a
     * page without a next one is followed by showNoMore.
     */
    public void loadCookbookRecipes(int userId, int cookbookId, final int page, int pageSize) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("page", page);
        params.put("page_size", pageSize);
        ApiObserver<Response<ObjectResponse<CookBookDetail>>> observer =
                new ApiObserver<Response<ObjectResponse<CookBookDetail>>>() {
                    @Override
                    public void onNext(Response<ObjectResponse<CookBookDetail>> response) {
                        if (response == null || !response.isSuccessful() || response.body() == null) {
                            recipeListView.showNoMore();
                            return;
                        }
                        ObjectResponse<CookBookDetail> body = response.body();
                        List<Recipe> recipes = body.results == null || body.results.recipe == null
                                ? new ArrayList<Recipe>() : body.results.recipe;
                        if (recipes.isEmpty()) {
                            if (page == 1) {
                                recipeListView.showEmpty();
                            } else {
                                recipeListView.showNoMore();
                            }
                            return;
                        }
                        recipeListView.showRecipes(recipes, body.count);
                        if (body.next == null || body.next.isEmpty()) {
                            recipeListView.showNoMore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        recipeListView.showNoMore();
                    }
                };
        requests.add(observer);
        usersApi.getRecipesInCookBook(userId, cookbookId, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes recipeId out of cookbookId of userId (the owner's own cookbook).
     */
    public void removeRecipeFromCookbook(int userId, final int cookbookId, final int recipeId) {
        ApiObserver<Response<ResponseBody>> observer = new ApiObserver<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> response) {
                if (response != null && response.isSuccessful()) {
                    recipeListView.onRecipeRemoved(cookbookId, recipeId, true);
                } else {
                    recipeListView.onRemoveFailed(cookbookId, recipeId, false);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                recipeListView.onRemoveFailed(cookbookId, recipeId, false);
            }
        };
        requests.add(observer);
        usersApi.deleteRecipeFromCoobook(userId, cookbookId, recipeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The screen stopped: the answers of requests still under way are dropped. The presenter
     * stays usable when the screen starts again.
     */
    public void detach() {
        requests.clear();
    }
}
