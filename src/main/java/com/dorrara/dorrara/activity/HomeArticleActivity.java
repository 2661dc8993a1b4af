/*
 * Shows a paged list of articles, in two staggered columns on tablets and one column otherwise,
 * fetched thirty at a time through an ArticlePresenter. The activity acts as the presenter's
 * ArticleView: loadArticles marks the scroll listener busy and asks for the current page,
 * showArticles appends the results, advances the page and clears the busy flag, and hideLoading
 * only clears the flag. The presenter is detached in onStop, and onRestart asks again for a page
 * whose request never finished. Tapping an article navigates to it by id through the
 * ActivityRouter singleton.
 */
package com.dorrara.dorrara.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrara.basiclibrary.bean.article.HomeArticles;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.mvp.presenter.ArticlePresenter;
import com.dorrara.basiclibrary.mvp.view.ArticleView;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxArticleAPI;
import com.dorrara.dorrara.activity.base.BaseActivity;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.core.ApiEndpoints;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.view.listener.EndlessScrollListener2;
import com.dorrara.dorrara.view.scroll.StaggeredEndlessScrollListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomeArticleActivity extends BaseActivity implements ArticleView {

    /**
     * Holds a StaggeredEndlessScrollListener or an EndlessScrollListener2 depending on the layout
     * chosen in setupLayout; its isLoading flag is the only record of a request in progress.
     */
    protected EndlessScrollListener2 scrollListener;
    protected StaggeredGridLayoutManager gridLayoutManager;
    protected LinearLayoutManager linearLayoutManager;

    @BindView(R.id.articleRecyclerView)
    public RecyclerView articleRecycleView;

    private ArticleAdapter adapter;
    private List<HomeArticles> articles;
    protected String requestTag;

    /**
     * page starts at 1 and advances once per page shown; pageSize stays at 30.
     */
    protected int page;
    protected int pageSize;

    private ArticlePresenter presenter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main_articles);
        screenName = "MainArticlesActivity";
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBase();
        ButterKnife.bind(this);

        articles = new ArrayList<>();
        page = 1;
        pageSize = 30;
        requestTag = ApiEndpoints.getEndpoint(true);
        // The presenter is given the Rx article API and this activity as its view, so results come
        // back through showArticles and hideLoading.
        presenter = new ArticlePresenter(RxApiFactory.create(RxArticleAPI.class), this);

        // setupLayout must run before loadArticles, which writes scrollListener.isLoading.
        setupLayout();
        loadArticles();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A set flag means neither showArticles nor hideLoading ran for the last request, and
        // since page has not advanced, the same page is requested again.
        if (scrollListener.isLoading) {
            loadArticles();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void setupLayout() {
        adapter = new ArticleAdapter(articles);
        // Two staggered columns on large screens, a single list otherwise
        if (ResourceUtils.isTablet()) {
            gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            articleRecycleView.setLayoutManager(gridLayoutManager);
            // The onScrolled override only passes the call on to the base listener.
            scrollListener = new StaggeredEndlessScrollListener(gridLayoutManager) {
                @Override
                public void onLoadMore() {
                    loadArticles();
                }

                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                }
            };

        } else {
            linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            articleRecycleView.setLayoutManager(linearLayoutManager);
            scrollListener = new EndlessScrollListener2(linearLayoutManager) {
                @Override
                public void onLoadMore() {
                    loadArticles();
                }

                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                }
            };
        }
        articleRecycleView.setHasFixedSize(true);
        articleRecycleView.setAdapter(adapter);
        articleRecycleView.addOnScrollListener(scrollListener);
    }

    protected void loadArticles() {
        scrollListener.isLoading = true;
        presenter.fetchArticles(page, pageSize);
    }

    @Override
    public void showArticles(ListResponse<HomeArticles> response) {
        // Example: the first response of 30 articles moves page from 1 to 2, so the next
        // scroll-triggered load asks for page 2.
        adapter.addArticles(response.results);
        page++;
        scrollListener.isLoading = false;
    }

    @Override
    public void hideLoading() {
        scrollListener.isLoading = false;
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, HomeArticleActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought to the top and
        // receives the intent in onNewIntent instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * The row's views are bound by ButterKnife in the constructor, so they are ready as soon as
     * the holder exists.
     */
    public class ArticleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_recipes_item_cover)
        public ImageView bgImage;

        @BindView(R.id.titleText)
        public TextView titleTv;

        @BindView(R.id.type)
        public TextView typeTv;

        @BindView(R.id.home_item_parent)
        public RelativeLayout parent;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    public class ArticleAdapter extends RecyclerView.Adapter<ArticleViewHolder> {

        /**
         * The same list instance the activity created, so addArticles also grows the activity's
         * articles field.
         */
        private List<HomeArticles> articles;

        public ArticleAdapter(List<HomeArticles> articles) {
            this.articles = articles;
        }

        public void addArticles(List<HomeArticles> newArticles) {
            articles.addAll(newArticles);
            notifyDataSetChanged();
        }

        @Override
        public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createArticleViewHolder(parent, viewType);
        }

        public ArticleViewHolder createArticleViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.element_home_wiki, parent, false);
            ArticleViewHolder viewHolder = new ArticleViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ArticleViewHolder holder, int position) {
            bindArticle(holder, position);
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }

        public void bindArticle(ArticleViewHolder holder, int position) {
            // Skips a null list or a position past its end.
            if (articles != null && articles.size() - 1 >= position) {
                final HomeArticles article = articles.get(position);
                holder.typeTv.setText(article.type_name);
                holder.titleTv.setText(article.title);
                ImageLoader.getInstance().loadArticleImage(article.cover_pic_url, holder.bgImage);
                holder.parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WeakReference<Context> weak_ref = new WeakReference<Context>(HomeArticleActivity.this);
                        // Opens the article by its id through the router, with
                        // MainArticlesActivity as the source screen.
                        getRouter().getNavigator().navigate(weak_ref, "MainArticlesActivity", "ArticleActivity_article", article.id);
                    }
                });
            }
        }
    }

    @Override
    protected ActivityRouter getRouter() {
        return ActivityRouter.getInstance();
    }
}
