/*
 * Shows the recipes of one cookbook as a vertical list and fetches them from the server ten at a
 * time as the user scrolls. onCreate reads the owner id, cookbook id and title from the intent
 * extras, sets up the RecyclerView with an endless-scroll listener, then requests the first page;
 * later pages are requested from the listener's onLoadMore. loadRecipes, the listener and
 * RecipeAdapter share the recipes list, the page counter and reachedEnd, and responses are
 * observed on the main thread so all three are only touched there. Between onStart and onDestroy
 * the activity listens on the default EventBus for ProfileEvents that retitle or close the screen.
 */
package com.dorrara.dorrara.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrara.basiclibrary.bean.cookbook.CookBookDetail;
import com.dorrara.basiclibrary.bean.homedata.HomeData;
import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.bean.response.ObjectResponse;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxUsersAPI;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.event.ProfileEvent;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.databinding.ElementHomeRecipeNewBinding;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.profile.cookbook.CookbookStorage;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.view.listener.EndlessScrollListener2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class CookbookNewActivity extends BaseActivity2 {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null until that call.
     */
    @BindView(R.id.recipeList)
    RecyclerView recipeListView;

    @BindView(R.id.noResultTip)
    TextView noResultTip;

    @BindView(R.id.topBarTitle)
    TextView barTitle;

    @BindView(R.id.rightButton)
    View editButton;

    /**
     * Title and the two ids come only from intent extras in readIntentExtras; ownerId also decides
     * whether the edit button is shown.
     */
    private String cookbookTitle;

    private int ownerId;
    private int cookbookId;

    EndlessScrollListener2 scrollListener;

    /**
     * page is the next page to request: it starts at 1 and only advances after a successful
     * response that names a next page, while reachedEnd, once true, stops every later loadRecipes
     * call.
     */
    private boolean reachedEnd = false;
    private int page = 1;
    RecipeAdapter recipeAdapter;
    LinearLayoutManager layoutManager;

    /**
     * The one list behind RecipeAdapter; responses only ever append to it.
     */
    List<Recipe> recipes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind so the bound views exist, and binding
        // must precede readIntentExtras because that method writes barTitle.
        DataBindingUtil.setContentView(this, R.layout.activity_cookbooks);
        ButterKnife.bind(this);
        getWindow().setBackgroundDrawable(null);
        // Must run before the owner check and loadRecipes, which both read the ids it sets.
        readIntentExtras(getIntent());
        // Only the cookbook's owner gets the edit button
        if (ownerId == UserSession.getUserId()) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent updateCookBookIntent = CookbookEditActivity.newIntent(CookbookNewActivity.this, 2, cookbookId, cookbookTitle);
                    startActivity(updateCookBookIntent);
                }
            });
        }
        // setupRecyclerView must run before loadRecipes, which writes scrollListener.isLoading.
        setupRecyclerView();
        loadRecipes();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered check keeps a repeated onStart from registering twice, which EventBus
        // rejects with an exception; unregistering only happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    private void setupRecyclerView() {
        this.layoutManager = new LinearLayoutManager(this);
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recipeListView.setLayoutManager(layoutManager);
        recipeListView.setHasFixedSize(true);
        // The listener calls onLoadMore when the user nears the end of the list, so every page
        // after the first is fetched through loadRecipes from here.
        scrollListener = new EndlessScrollListener2(layoutManager) {
            @Override
            public void onLoadMore() {
                loadRecipes();
            }
        };
        recipeListView.addOnScrollListener(scrollListener);
        this.recipeAdapter = new RecipeAdapter();
        recipeListView.setAdapter(this.recipeAdapter);
    }

    /**
     * Does nothing once reachedEnd is set. isLoading keeps the scroll listener from starting a
     * second request while one is in flight, and is cleared when the stream completes or fails.
     */
    private void loadRecipes() {
        if (!reachedEnd) {
            scrollListener.isLoading = true;
            RxUsersAPI rxRecipeAPI = RxApiFactory.create(RxUsersAPI.class);

            Map<String, Object> params = new HashMap<>(2);
            // Page size is fixed at 10, so the first call asks for page 1 of 10 items and, after
            // one full page with a next link, the following call asks for page 2.
            params.putAll(StringUtils.buildPageParams(page, 10));

            Observable<Response<ObjectResponse<CookBookDetail>>> observable =
                    rxRecipeAPI.getRecipesInCookBook(ownerId, cookbookId, params);

            // The request runs on the IO scheduler and its result is delivered on the main thread,
            // so the callbacks below may update the adapter and views directly.
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Response<ObjectResponse<CookBookDetail>>>() {
                        @Override
                        public void onNext(Response<ObjectResponse<CookBookDetail>> response) {
                            super.onNext(response);
                            if (response.isSuccessful()) {
                                // Example: page 1 returns 10 recipes and a non-empty next, so page
                                // becomes 2; a later response with an empty next sets reachedEnd
                                // and further scrolling requests nothing.
                                List<Recipe> result = response.body().results.recipe;
                                recipes.addAll(result);
                                // An empty first page only shows the no-result tip; page and
                                // reachedEnd are left unchanged in this branch.
                                if (page == 1 && recipes.size() == 0) {
                                    noResultTip.setVisibility(View.VISIBLE);
                                } else {
                                    recipeAdapter.notifyDataSetChanged();
                                    if (StringUtils.isEmpty(response.body().next)) {
                                        reachedEnd = true;
                                    } else {
                                        page++;
                                    }
                                }
                            } else {
                                // A non-successful HTTP response stops paging for the life of the
                                // screen.
                                reachedEnd = true;
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // Clearing isLoading on completion or error lets the scroll listener
                            // trigger the next page again.
                            scrollListener.isLoading = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            scrollListener.isLoading = false;
                        }
                    });
        }
    }

    private void readIntentExtras(Intent intent) {
        // Bundle.getInt returns 0 for a missing key, so absent ids read as 0.
        ownerId = intent.getExtras().getInt("id");
        cookbookId = intent.getExtras().getInt("cID");
        cookbookTitle = intent.getExtras().getString("title");
        barTitle.setText("" + cookbookTitle);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Delivered on the main thread; type 3 rereads the cookbook name from CookbookStorage by
     * cookbookId, type 2 leaves the screen through onBackPressed, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProfileEvent event) {
        if (event != null) {
            if (event.getType() == 3) {
                // Reload the title from the stored cookbook
                String name = CookbookStorage.INSTANCE.getById(cookbookId).getName();
                barTitle.setText("" + name);
            } else if (event.getType() == 2) {
                onBackPressed();
            }
        }
    }

    /**
     * Reads the activity's recipes list directly, so rows are added by appending to that list and
     * calling notifyDataSetChanged.
     */
    private class RecipeAdapter extends RecyclerView.Adapter<RecipeViewHolder> {

        RecipeAdapter() {
        }

        @Override
        public RecipeViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return createRecipeViewHolder(parent, i);
        }

        @Override
        public void onBindViewHolder(RecipeViewHolder holder, int position) {
            bindRecipe(holder, position);
        }

        @Override
        public int getItemCount() {
            return (recipes == null) ? 0 : recipes.size();
        }

        public RecipeViewHolder createRecipeViewHolder(ViewGroup parent, int position) {
            // Inflated with attachToRoot false because RecyclerView attaches item views itself;
            // the binding is stored on the holder so bindRecipe can reach the row's views.
            ElementHomeRecipeNewBinding binding = (ElementHomeRecipeNewBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                    R.layout.element_home_recipe_new, parent, false);
            RecipeViewHolder vh = new RecipeViewHolder(binding.getRoot());
            vh.setBinding(binding);
            return vh;
        }

        public void bindRecipe(RecipeViewHolder holder, int position) {
            // Positions past the end of the list are skipped and the row is left as it was.
            if (position <= recipes.size() - 1) {
                final Recipe recipe = recipes.get(position);
                // Copies the recipe's fields into a HomeData so the shared home-recipe row layout
                // can display it.
                HomeData data = new HomeData();
                data.cover_pic_url = recipe.cover_pic_url;
                data.id = recipe.recipe_id;
                data.OwnerPhotoURL = recipe.owner_pic_url;
                data.user_name = recipe.owner_name;
                data.title = recipe.recipe_name;
                data.user_id = recipe.owner_id;
                holder.getBinding().setData(data);

                // A missing cover clears the image so a recycled row does not keep the previous
                // recipe's cover.
                if (!StringUtils.isEmpty(data.cover_pic_url)) {
                    ImageLoader.getInstance().loadCover(data.cover_pic_url, holder.getBinding().recipeCover);
                } else {
                    holder.getBinding().recipeCover.setImageDrawable(null);
                }

                // The listener captures this position's recipe; a recipe id of 0 opens nothing.
                holder.getBinding().recipeContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recipe.recipe_id != 0) {
                            WeakReference<Context> weak_ref = new WeakReference<Context>(CookbookNewActivity.this);
                            getRouter().getNavigator().navigate(weak_ref, "MainActivity", "PreviewActivity", recipe.recipe_id, true);
                        }
                    }
                });

                if (StringUtils.isPartner()) {
                    data.isPartner = true;
                } else {
                    data.isPartner = false;
                }
                // Avatar loading and its click handling only happen when isPartner is false;
                // otherwise the avatar view is left untouched.
                if (!data.isPartner) {

                    if (!StringUtils.isEmpty(data.OwnerPhotoURL)) {
                        ImageLoader.getInstance().loadAvatar(data.OwnerPhotoURL, holder.getBinding().ownerAvatar);

                        holder.getBinding().ownerAvatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final int userId = recipe.owner_id;
                                Logger.log("[CookBookNewActivity.class] " +
                                        "[setupRecipeElement] " +
                                        "[HomeData : " +
                                        "+ userId + " +
                                        userId +
                                        "]");
                                if (userId != 0) {
                                    WeakReference<Context> weak_ref = new WeakReference<Context>(CookbookNewActivity.this);
                                    getRouter().getNavigator().navigate(weak_ref, "MainActivity", "ProfileActivity", userId, true);
                                }
                            }
                        });
                    } else {
                        // Both the image and the click listener are cleared so a recycled row does
                        // not keep the previous owner's avatar or link.
                        holder.getBinding().ownerAvatar.setImageDrawable(null);
                        holder.getBinding().ownerAvatar.setOnClickListener(null);
                    }
                }

                // Applies the binding now instead of on the next frame, so a freshly bound row is
                // measured and drawn with this recipe's data.
                holder.getBinding().executePendingBindings();
            }
        }
    }

    /**
     * The binding is set after construction by createRecipeViewHolder; getBinding returns null
     * until then.
     */
    public class RecipeViewHolder extends RecyclerView.ViewHolder {
        private ElementHomeRecipeNewBinding binding;

        public RecipeViewHolder(View itemView) {
            super(itemView);
        }

        public ElementHomeRecipeNewBinding getBinding() {
            return binding;
        }

        public void setBinding(ElementHomeRecipeNewBinding binding) {
            this.binding = binding;
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration made in onStart so the destroyed activity no longer receives
        // events.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
