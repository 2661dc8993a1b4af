/*
 * Shows the logged-in user's news-feed entries as a paged, endlessly scrolling list, with an empty
 * view when there is nothing to show. onCreate builds the RecyclerView, adapter and scroll
 * listener. onStart and the listener's onLoadMore both call loadNewsfeeds, which fetches ten
 * entries for the current page, appends them to the list the adapter shares, and advances the
 * page. The page counter, the shared newsfeeds list and the listener's loading flag are the state
 * carried between requests. setupRecyclerView must run before any load, since loadNewsfeeds uses
 * scrollListener.
 */
package com.dorrara.dorrara.activity;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrara.dorrara.activity.base.BaseActivity;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.core.callback.ApiCallback;
import com.dorrara.dorrara.data.network.ListResponse;
import com.dorrara.dorrara.data.notification.Newsfeed;
import com.dorrara.dorrara.databinding.ItemNewsfeedBinding;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.service.ApiService2;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.TimeUtils;
import com.dorrara.dorrara.view.listener.EndlessScrollListener2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class HomeNotificationActivity extends BaseActivity {
    @BindView(R.id.rv_notification_content)
    public RecyclerView newsfeedRv;
    @BindView(R.id.ll_notification_none)
    public LinearLayout noContentLL;
    @BindView(R.id.pb_notification_wait)
    public ProgressBar waitPb;
    @BindView(R.id.tv_notification_empty_title)
    TextView emptyTitle;
    @BindView(R.id.tv_notification_empty_message)
    TextView emptyMessage;
    /**
     * The scroll listener observes this manager.
     */
    private LinearLayoutManager layoutManager;
    private NewsfeedAdapter adapter;
    /**
     * This is the same list instance the adapter holds, so appends made here show up once
     * notifyDataSetChanged runs.
     */
    private List<Newsfeed> newsfeeds;
    private EndlessScrollListener2 scrollListener;
    /**
     * Next page to request; it starts at 1 and rises by one after each 200 response that carries
     * non-null results.
     */
    private int page;

    @Override
    protected void initLayout() {
        // The content view has to exist before ButterKnife.bind, which looks the annotated views
        // up in it.
        DataBindingUtil.setContentView(this, R.layout.activity_main_notification);
        screenName = "NotificationActivity";
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initToolbar();

        setTitleName(ResourceUtils.getString(R.string.notifications));

        // This runs in onCreate, ahead of the first load in onStart, so scrollListener and the
        // adapter already exist when loadNewsfeeds touches them.
        setupRecyclerView();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // page is not reset here, so a later start asks for the page after the last one loaded
        // instead of page 1 again.
        loadNewsfeeds();
    }

    protected void setupRecyclerView() {

        page = 1;

        newsfeeds = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        newsfeedRv.setLayoutManager(layoutManager);
        // When the listener asks for more, another page is fetched through the same path as the
        // initial load.
        scrollListener = new EndlessScrollListener2(layoutManager) {
            @Override
            public void onLoadMore() {
                loadNewsfeeds();
            }
        };
        newsfeedRv.addOnScrollListener(scrollListener);
        adapter = new NewsfeedAdapter(newsfeeds);
        newsfeedRv.setHasFixedSize(false);
        newsfeedRv.setAdapter(adapter);
    }

    /**
     * With no session no request is made; the spinner is hidden and the empty view shown.
     */
    protected void loadNewsfeeds() {

        if (!UserSession.isLoggedIn()) {
            waitPb.setVisibility(View.GONE);
            showEmptyState();
        } else {
            // The loading flag is raised before the request and lowered in onComplete, spanning
            // the whole call.
            scrollListener.loading = true;
            ApiService2.getInstance().getNewsfeeds(page, 10, new ApiCallback<ListResponse<Newsfeed>>() {
                @Override
                public void onSuccess(ListResponse<Newsfeed> response, Response<ListResponse<Newsfeed>> httpResponse) {
                    super.onSuccess(response, httpResponse);

                    if (httpResponse.code() == 200) {
                        // The empty state is only for a first page with no results and no next
                        // link. For example, page 1 with an empty results list and an empty next
                        // shows the empty view. Page 1 with an empty list but a non-empty next
                        // still shows the list.
                        if (page == 1 && (response.results == null || response.results.size() == 0)
                                && StringUtils.isEmpty(response.next)) {
                            showEmptyState();
                        } else {
                            showList();

                            // page advances only when results is non-null. For example, page 2
                            // returning 10 entries appends them and sets page to 3. A null results
                            // list leaves page unchanged, so the same page is requested again.
                            if (response.results != null) {
                                newsfeeds.addAll(response.results);
                                adapter.notifyDataSetChanged();
                                page++;
                            }
                        }
                    }
                }

                @Override
                public void onError(String message) {
                    super.onError(message);

                    // An error after the first page keeps the entries already shown; only a failed
                    // first load switches to the empty view.
                    if (page == 1) {
                        showEmptyState();
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();

                    scrollListener.loading = false;
                    waitPb.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected ActivityRouter getRouter() {
        return ActivityRouter.getInstance();
    }

    /**
     * The list is made INVISIBLE rather than GONE, so it keeps its layout space while the empty
     * view is displayed.
     */
    protected void showEmptyState() {
        newsfeedRv.setVisibility(View.INVISIBLE);
        noContentLL.setVisibility(View.VISIBLE);
    }

    protected void showList() {
        newsfeedRv.setVisibility(View.VISIBLE);
        noContentLL.setVisibility(View.GONE);
    }

    /**
     * The adapter reads the activity's list by reference and keeps no copy of its own.
     */
    public class NewsfeedAdapter extends RecyclerView.Adapter<NewsfeedHolder> {
        private List<Newsfeed> newsfeeds;

        public NewsfeedAdapter(List<Newsfeed> newsfeeds) {
            this.newsfeeds = newsfeeds;
        }

        @Override
        public HomeNotificationActivity.NewsfeedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The data-binding class is used only to inflate the row and get its root; the holder
            // then fills its own fields with ButterKnife.
            ItemNewsfeedBinding itemNewsfeedBinding = ItemNewsfeedBinding.inflate(LayoutInflater.from(parent.getContext()),
                    parent, false);
            View rootView = itemNewsfeedBinding.getRoot();
            NewsfeedHolder holder = new NewsfeedHolder(rootView );
            // Holders are kept out of reuse. Label text and the content click listener are set
            // only for types 1 to 5, so this stops a row from keeping either from an earlier row.
            holder.setIsRecyclable(false);
            return holder;
        }

        @Override
        public void onBindViewHolder(HomeNotificationActivity.NewsfeedHolder holder, int position) {
            // An out-of-range position or a null entry leaves the row unbound instead of throwing.
            if (newsfeeds == null || newsfeeds.size() - 1 < position) {
                return;
            }

            final Newsfeed newsfeed = newsfeeds.get(position);

            if (newsfeed == null) {
                return;
            }

            holder.nameTv.setText(newsfeed.user_name);
            holder.contentTv.setText(newsfeed.content);
            if (!StringUtils.isEmpty(newsfeed.user_photo)) {
                ImageLoader.getInstance().loadAvatar(newsfeed.user_photo, holder.avaterIv);
            } else {
                // Rows without a photo get no avatar image.
                holder.avaterIv.setImageDrawable(null);
            }

            // If the time fails to parse or format, the exception is only logged and timeTv stays
            // unset.
            try {
                String showtime = TimeUtils.formatTime(TimeUtils.parseTime(newsfeed.time));
                holder.timeTv.setText(showtime);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // getType picks both the label word and where a tap on the content goes: 1 opens a
            // preview, 2 and 3 an article, 4 a wiki, 5 a profile, each keyed by relation_id. Any
            // other type gets no label and no content click.
            if (newsfeed.getType() == 1) { // open recipe
                // The newsfeed_view_tip string serves as a format pattern, with the content kind
                // filled in.
                holder.viewxxxTv.setText(String.format(ResourceUtils.getString(R.string.newsfeed_view_tip), "Recipe"));
                holder.textContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The activity is wrapped in a WeakReference before being handed to the
                        // navigator.
                        getRouter().getNavigator().navigate(new WeakReference<Context>(HomeNotificationActivity.this), "NOTIFICATION", "PreviewActivity", newsfeed.relation_id);
                    }
                });
            } else if (newsfeed.getType() == 2) { // open article
                holder.viewxxxTv.setText(String.format(ResourceUtils.getString(R.string.newsfeed_view_tip), "Article"));
                holder.textContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getRouter().getNavigator().navigate(new WeakReference<Context>(HomeNotificationActivity.this), "NOTIFICATION", "ArticleActivity_article", newsfeed.relation_id);
                    }
                });
            } else if (newsfeed.getType() == 3) { //open article
                holder.viewxxxTv.setText(String.format(ResourceUtils.getString(R.string.newsfeed_view_tip), "Article"));
                holder.textContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getRouter().getNavigator().navigate(new WeakReference<Context>(HomeNotificationActivity.this), "NOTIFICATION", "ArticleActivity_article", newsfeed.relation_id);
                    }
                });
            } else if (newsfeed.getType() == 4) { // open wiki
                holder.viewxxxTv.setText(String.format(ResourceUtils.getString(R.string.newsfeed_view_tip), "Wiki"));
                holder.textContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getRouter().getNavigator().navigate(new WeakReference<Context>(HomeNotificationActivity.this), "NOTIFICATION", "WikiActivity", newsfeed.relation_id);
                    }
                });
            } else if (newsfeed.getType() == 5) { // open profile
                holder.viewxxxTv.setText(String.format(ResourceUtils.getString(R.string.newsfeed_view_tip), "Profile"));
                holder.textContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getRouter().getNavigator().navigate(new WeakReference<Context>(HomeNotificationActivity.this), "NOTIFICATION", "ProfileActivity", newsfeed.relation_id);
                    }
                });
            }

            // Every type gets this listener; tapping the avatar always opens the poster's profile
            // by user_id, whatever the entry's type.
            holder.avaterIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getRouter().getNavigator().navigate(new WeakReference<Context>(HomeNotificationActivity.this), "NOTIFICATION", "ProfileActivity", newsfeed.user_id);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The list is never null here, because setupRecyclerView passes in a freshly created
            // list.
            return newsfeeds.size();
        }

    }

    /**
     * ButterKnife.bind in the constructor fills these public fields from views inside itemView by
     * id, and the adapter then sets them directly.
     */
    public class NewsfeedHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_newsfeed_item_avater)
        public ImageView avaterIv;
        @BindView(R.id.tv_newfeeds_item_name)
        public TextView nameTv;
        @BindView(R.id.tv_newfeeds_item_content)
        public TextView contentTv;
        @BindView(R.id.tv_newfeeds_item_viewxxx)
        public TextView viewxxxTv;
        @BindView(R.id.tv_newfeeds_item_time)
        public TextView timeTv;
        @BindView(R.id.ll_newsfeed_item_content)
        public LinearLayout textContent;

        public NewsfeedHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

}
