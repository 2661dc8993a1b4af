package com.dorrara.basiclibrary.mvp.presenter;

import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.bean.wiki.Wiki;
import com.dorrara.basiclibrary.event.MessageEvent;
import com.dorrara.basiclibrary.mvp.view.SearchResultListener;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxWikiAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * Wiki search through RxWikiAPI (v3/wikis/?title=&page=&page_size=): the pages of wikis whose
 * title matches a keyword, told to a SearchResultListener on the main thread. A 401 answer (the
 * session's token was refused) is also posted as MessageEvent TOKEN_FAILURE.
 */
public class WikiSearchPresenter {

    private final RxWikiAPI wikiApi;
    private final SearchResultListener<Wiki> listener;
    private final CompositeDisposable requests = new CompositeDisposable();

    public WikiSearchPresenter(RxWikiAPI wikiApi, SearchResultListener<Wiki> listener) {
        this.wikiApi = wikiApi;
        this.listener = listener;
    }

    /**
     * Page (from 1) of the wikis matching keyword. An empty first page is onEmpty; a page is
     * onResults with the number of all matches, followed by onNoMore when it is the last one. A
     * failed request ends the list with onNoMore.
     */
    public void search(final int page, int pageSize, String keyword) {
        ApiObserver<Response<ListResponse<Wiki>>> observer = new ApiObserver<Response<ListResponse<Wiki>>>() {
            @Override
            public void onNext(Response<ListResponse<Wiki>> response) {
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    if (response != null && response.code() == 401) {
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.TOKEN_FAILURE));
                    }
                    listener.onNoMore();
                    return;
                }
                ListResponse<Wiki> body = response.body();
                List<Wiki> wikis = body.results == null ? new ArrayList<Wiki>() : body.results;
                if (wikis.isEmpty()) {
                    if (page <= 1) {
                        listener.onEmpty();
                    } else {
                        listener.onNoMore();
                    }
                    return;
                }
                listener.onResults(wikis, body.count);
                if (body.next == null || body.next.isEmpty()) {
                    listener.onNoMore();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                listener.onNoMore();
            }
        };
        requests.add(observer);
        wikiApi.getWikiSearch(keyword, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Drops the answers of the searches under way (the screen stopped). The presenter stays
     * usable.
     */
    public void cancel() {
        requests.clear();
    }
}
