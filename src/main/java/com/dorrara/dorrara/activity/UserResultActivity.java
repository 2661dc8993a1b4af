/*
 * Shows user search results in a paged list. onCreate builds the adapter over its own list,
 * creates the search presenter with this activity as listener, hides the filter and shows the
 * refresh spinner. resetResults and loadResults override base-class hooks, and the adapter's
 * load-more callback also calls loadResults. The listener callbacks stop the spinner. Depending on
 * the callback, they append a page and advance page, mark the end of the data, or show an empty
 * view. An EventBus subscription, active from onStart to onStop, shows a toast for event code 1.
 */
package com.dorrara.dorrara.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrara.basiclibrary.bean.user.UserItem;
import com.dorrara.basiclibrary.event.MessageEvent;
import com.dorrara.basiclibrary.mvp.presenter.UserSearchPresenter;
import com.dorrara.basiclibrary.mvp.view.SearchResultListener;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxUsersAPI;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.search.UserAdapterBinding;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.view.SimpleLoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserResultActivity extends BaseSearchResultActivity implements SearchResultListener<UserItem> {
    private List<UserItem> userItems;
    private UserAdapterBinding userAdapter;
    private UserSearchPresenter userSearchPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupResultList();
        userSearchPresenter = new UserSearchPresenter(RxApiFactory.create(RxUsersAPI.class), this);
        filter.setVisibility(View.GONE);
        srlFresh.setRefreshing(true);
        refreshPending = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered checks keep register and unregister balanced; EventBus throws if the
        // same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userSearchPresenter != null) {
            // The presenter is detached only in onDestroy, while the event subscription already
            // ends in onStop.
            userSearchPresenter.detach();
        }
    }

    private void setupResultList() {
        userItems = new ArrayList<>();
        userAdapter = new UserAdapterBinding(R.layout.element_search_user, userItems);
        userAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data; that user's id becomes the userID extra for
                // ProfileActivity.
                UserItem userItem = UserResultActivity.this.userAdapter.getItem(position);
                ActivityRouter.newInstance().putExtra("userID", userItem.id).target(ProfileActivity.class).start(UserResultActivity.this);
            }
        });
        userAdapter.setEnableLoadMore(true);
        userAdapter.setLoadMoreView(new SimpleLoadMoreView());
        // BaseQuickAdapter calls this when the list scrolls near its end; loadResults then asks
        // for whatever page currently holds.
        userAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadResults();
            }
        }, searchResultsListView);
        searchResultsListView.setAdapter(userAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchResultsListView.setLayoutManager(layoutManager);
    }

    @Override
    protected void resetResults() {
        // Pages start at 1; clearing the adapter's list and notifying keeps the view in step
        // before the next load.
        page = 1;
        if (userAdapter.getData() != null) {
            userAdapter.getData().clear();
            userAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadResults() {
        // Asks for 30 users per page, for the current keyword and page.
        userSearchPresenter.search(keyword, page, 30);
    }

    @Override
    public void onEmpty() {
        if (srlFresh != null && srlFresh.isRefreshing()) {
            srlFresh.setRefreshing(false);
        }
        if (userAdapter != null) {
            userAdapter.setEmptyView(R.layout.view_search_user_empty);
        }
    }

    @Override
    public void onNoMoreData() {
        if (srlFresh != null && srlFresh.isRefreshing()) {
            srlFresh.setRefreshing(false);
        }
        if (userAdapter != null) {
            // loadMoreEnd tells the adapter there are no more pages, so it stops calling the
            // load-more listener.
            userAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onResultsLoaded(List<UserItem> data, int total) {
        if (srlFresh != null && srlFresh.isRefreshing()) {
            srlFresh.setRefreshing(false);
        }
        // page advances only when a page arrives. After resetResults, the first page moves page
        // from 1 to 2 for the next request. loadMoreComplete re-arms load-more for the next
        // scroll.
        userAdapter.addData(data);
        page++;
        userAdapter.loadMoreComplete();
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, where showing a toast is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only code 1 is handled, and it shows the 401 token-failure string.
        if (event != null && event.getCode() == 1) {
            ToastUtils.show(ResourceUtils.getString(R.string.token_401_failure));
        }
    }
}
