/*
 * Lets the user pick a cookbook to receive an item and, when it is added, returns its id to the
 * caller and closes. onCreate registers with EventBus, reads the id and photo URL extras, sets up
 * the API and auth token and builds the paged cookbook list. A row click first asks the server
 * whether the item is already in that cookbook: a 404 answer leads to the add request, a 200
 * answer to a toast. A type 2 EventMessage rebuilds the list, and onDestroy unregisters from
 * EventBus.
 */
package com.dorrara.dorrara.activity;

import android.databinding.DataBindingUtil;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrara.basiclibrary.bean.cookbook.CookBook;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.core.ApiEndpoints;
import com.dorrara.dorrara.core.callback.ApiCallback;
import com.dorrara.dorrara.common.event.EventMessage;
import com.dorrara.dorrara.common.listener.BundleItemListener;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.profile.ProfileManager;
import com.dorrara.dorrara.profile.cookbook.CookbookAddAdapter;
import com.dorrara.dorrara.service.api.UserAPI;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.view.listener.EndlessScrollListener;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class CookBookAddActivity extends BaseActivity2 {
    @BindView(R.id.cookbookList)
    RecyclerView cookbookList;

    private CookbookAddAdapter cookbookAdapter;
    /**
     * Read from the intent's "id" extra and sent as the cookbook id in both requests; defaults to
     * 0.
     */
    private int cookbookId;
    private UserAPI userAPI;
    private String authToken;
    private String photoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_add_to_cookbook);
        getWindow().setBackgroundDrawable(null);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so onMessageEvent only runs while the
        // activity exists.
        EventBus.getDefault().register(this);
        readIntentExtras();
        userAPI = ApiEndpoints.create(UserAPI.class);
        authToken = ApiEndpoints.getAuthToken(true);
        loadCookbooks();
    }

    /**
     * Builds a fresh vertical layout manager and adapter each time it is called; the endless
     * scroll listener asks the adapter for more cookbooks when the end of the list is reached.
     */
    private void loadCookbooks() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cookbookList.setLayoutManager(layoutManager);
        setupAdapter();
        cookbookList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (cookbookAdapter != null) cookbookAdapter.loadMore();
            }
        });
    }

    private void setupAdapter() {
        cookbookAdapter = new CookbookAddAdapter();
        cookbookAdapter.setItemListener(new BundleItemListener<CookBook>() {
            @Override
            public void onItemClick(String sourcePage, int position, CookBook cookBook) {
                // The clicked row's position is what addRecipeToCookbook receives as recipeId.
                addRecipeToCookbook(position);
            }
        });
        cookbookAdapter.setClickListener(new CookbookAddAdapter.OnAddClickListener() {
            @Override
            public void onAddClick() {
                // The add button opens CookbookEditActivity with the photo URL that this screen
                // received.
                Intent intent = CookbookEditActivity.newIntent(CookBookAddActivity.this, 1, 0,photoUrl);
                startActivity(intent);
            }
        });
        cookbookList.setAdapter(cookbookAdapter);
    }

    private void addRecipeToCookbook(final int recipeId) {
        // The check sends both ids as strings; the add call below sends them as ints.
        userAPI.checkRecipeInCookbook(authToken, recipeId + "", cookbookId + "").submit(new ApiCallback<ResponseBody>() {
            @Override
            public void onResult(ResponseBody e, Response<ResponseBody> response) {
                super.onResult(e, response);
                // Codes other than 404 and 200 are ignored, so the screen stays open with no
                // message.
                if (response.code() == 404) {
                    userAPI.addToCookbook(authToken, recipeId, cookbookId).enqueue(new ApiCallback<ResponseBody>() {
                        @Override
                        public void onResult(ResponseBody serverException, Response<ResponseBody> response) {
                            super.onResult(serverException, response);
                            // Only a successful add refreshes the profile's cookbooks, returns the
                            // id and closes the screen; a failed add leaves the user on this
                            // screen.
                            if (response != null && response.isSuccessful()) {
                                ProfileManager.getInstance().refreshCookbooks();
                                Intent intent = new Intent();
                                intent.putExtra("id", recipeId);
                                // Result code 0 is the value of Activity.RESULT_CANCELED, and the
                                // id extra carries the value that was added.
                                setResult(0, intent);
                                CookBookAddActivity.this.finish();
                            }
                        }
                    });
                } else if (response.code() == 200) {
                    ToastUtils.showToastRes(R.string.recipe_in_cookbook);
                }
            }
        });
    }

    private void readIntentExtras() {
        cookbookId = getIntent().getIntExtra("id", 0);
        photoUrl = getIntent().getStringExtra("photo_url");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventBusMessage) {
        // Null events are ignored; of the rest, only type 2 rebuilds the list.
        if (eventBusMessage == null) {
            return;
        }
        if (eventBusMessage.getType() == 2) {
            loadCookbooks();
        }
    }

    /**
     * Bound to the back view by the binding class and also used for the system back key; it logs a
     * cancel event and finishes instead of calling super.onBackPressed.
     */
    @OnClick @Override public void onBackPressed() {
        AnalyticsManager.getInstance().logAddToCookbookCancel(cookbookId);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
