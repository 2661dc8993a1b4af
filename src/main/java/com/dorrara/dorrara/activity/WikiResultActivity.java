/*
 * Shows a paged list of wiki search results for the current keyword and opens a wiki's detail
 * screen when a row is tapped. onCreate builds the adapter and presenter and shows the refresh
 * spinner. Each search result comes back through the SearchResultListener callbacks: onResults
 * appends rows and moves to the next page, onEmpty shows an empty view, and onNoMore ends paging.
 * Scrolling to the bottom calls loadResults with the stored page, and resetResults sets paging
 * back to page 1. While the screen is started it listens on the EventBus and shows a toast when a
 * message with code 1 arrives.
 */
package com.dorrara.dorrara.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrara.basiclibrary.bean.wiki.Wiki;
import com.dorrara.basiclibrary.mvp.presenter.WikiSearchPresenter;
import com.dorrara.basiclibrary.mvp.view.SearchResultListener;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxWikiAPI;
import com.dorrara.basiclibrary.event.MessageEvent;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.search.WikiAdapterBinding;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WikiResultActivity extends BaseSearchResultActivity implements SearchResultListener<Wiki> {

    /**
     * Initial backing list handed to the adapter in setUpAdapter.
     */
    private List<Wiki> wikis;

    private WikiAdapterBinding adapter;

    private WikiSearchPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpAdapter();
        // The presenter reports back to this activity through the onResults, onEmpty and onNoMore
        // callbacks.
        presenter = new WikiSearchPresenter(RxApiFactory.create(RxWikiAPI.class), this);
        // The spinner starts on, and each presenter callback turns it off.
        srlFresh.setRefreshing(true);
        filter.setVisibility(View.GONE);
        refreshPending = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Events are unregistered until the next onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending searches are cancelled when the screen goes.
        if (null != presenter) {
            presenter.cancel();
        }
    }

    @Override
    protected void resetResults() {
        // Page 1 is the first page, so the next loadResults call fetches from the start.
        page = 1;
        // The data is cleared and the adapter notified, so old rows vanish before new results
        // arrive.
        if (adapter.getData() != null) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
    }

    private void setUpAdapter() {
        wikis = new ArrayList<>();
        adapter = new WikiAdapterBinding(R.layout.element_home_wiki, wikis);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The tapped row's Wiki id goes to WikiActivity as the "wikiID" extra.
                ActivityRouter.getInstance().withExtra("wikiID", adapter.getItem(position).getId())
                        .target(WikiActivity.class)
                        .start(WikiResultActivity.this);
            }
        });
        adapter.setEnableLoadMore(true);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // The listener is bound to searchResultsListView and runs when the list nears its end. It
        // requests whatever page is stored at that moment.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                loadResults();
            }
        }, searchResultsListView);

        searchResultsListView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchResultsListView.setLayoutManager(layoutManager);
    }

    @Override
    protected void loadResults() {
        // Asks for 30 results per page. The page moves only in onResults, so after the first batch
        // arrives page is 2 and the next load-more call asks for page 2.
        presenter.search(page, 30, keyword);
    }

    @Override
    public void onEmpty() {
        // The spinner is stopped first, so a refresh ends even when nothing matched.
        if (srlFresh != null && srlFresh.isRefreshing()) {
            srlFresh.setRefreshing(false);
        }

        if (adapter != null) {
            adapter.setEmptyView(R.layout.view_search_wiki_empty);
        }
    }

    @Override
    public void onNoMore() {
        if (srlFresh != null && srlFresh.isRefreshing()) {
            srlFresh.setRefreshing(false);
        }

        if (adapter != null) {
            // Tells the adapter there are no more pages, which stops further load-more calls.
            adapter.loadMoreEnd();
        }
    }


    @Override
    public void onResults(List<Wiki> wikis, int totalResults) {
        if (srlFresh.isRefreshing()) {
            srlFresh.setRefreshing(false);
        }
        if (adapter != null) {
            adapter.addData(wikis);
            // The page moves forward only after rows are added. An empty or no-more response
            // leaves it unchanged.
            ++page;
            adapter.loadMoreComplete();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {

        if (messageEvent != null) {
            // Code 1 is shown as a token failure toast, and other codes are ignored. MAIN thread
            // mode makes the toast run on the UI thread.
            if (messageEvent.getCode() == 1) {
                ToastUtils.show(ResourceUtils.getString(R.string.token_401_failure));
            }
        }
    }
}
