/*
 * Shows one article as a vertical RecyclerView list and lets the user like, share and comment on
 * it. onCreate reads the article id, builds the adapter and asks ArticlePresenter for the article;
 * showArticle then stores the article's selections and same-tag lists and refreshes the list.
 * ArticleAdapter maps each list position to a row kind: the header, one row per selection, a
 * "more" row, one row per same-tag article and a footer. Binding the footer asks for the next page
 * of same-tag articles, and the results come back through onSameTagLoaded. One inline local video
 * player is kept in a field and paused or restarted as the activity pauses and resumes.
 */
package com.dorrara.dorrara.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.dorrara.basiclibrary.bean.EntityConst;
import com.dorrara.basiclibrary.bean.article.Article;
import com.dorrara.basiclibrary.bean.article.ArticleSelection;
import com.dorrara.basiclibrary.bean.article.SameTagSection;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.event.MessageEvent;
import com.dorrara.basiclibrary.mvp.presenter.ArticlePresenter;
import com.dorrara.basiclibrary.mvp.view.ArticleView2;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxArticleAPI;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.callback.FileCallback;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.common.manager.ShareIntentFactory;
import com.dorrara.dorrara.databinding.ArticleFootBinding;
import com.dorrara.dorrara.databinding.ArticleHeaderBinding;
import com.dorrara.dorrara.databinding.ArticleImageBinding;
import com.dorrara.dorrara.databinding.ArticleSimpleBinding;
import com.dorrara.dorrara.databinding.ArticleTextBinding;
import com.dorrara.dorrara.databinding.RecipeCardBinding;
import com.dorrara.dorrara.databinding.SameTagBinding;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.service.ShareService;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.FixedTextureVideoView;
import com.dorrara.dorrara.view.dialog.DialogUtils;
import com.dorrara.dorrara.view.dialog.SafeClickListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleActivity extends BaseActivity2 implements ArticleView2 {

    /**
     * Row kinds returned by getItemViewType and used by createHolder and bindHolder to pick a
     * holder and a bind path; they are only compared for equality.
     */
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_TEXT_WITH_RECIPE = 2;
    private static final int VIEW_TYPE_MORE = 3;
    private static final int VIEW_TYPE_SAME_TAG = 4;
    private static final int VIEW_TYPE_FOOTER = 5;
    private static final int VIEW_TYPE_Image = 6;
    private static final int VIEW_TYPE_Plain = 7;
    private static final int VIEW_TYPE_RECIPE_CARD = 9;

    /**
     * Compared with ArticleSelection.getMediaType(). getItemViewType gives a selection of any
     * other type, MEDIA_VIDEO included, the text row.
     */
    private static final int MEDIA_RECIPE = 1;
    private static final int MEDIA_IMAGE = 2;
    private static final int MEDIA_VIDEO = 3;
    private static final int MEDIA_IMAGE_ALONE = 4;

    @BindView(R.id.rvArticleSelections) RecyclerView rvSections;
    @BindView(R.id.ivLike) ImageView topBarLikeView;
    @BindView(R.id.pbLoadingView) View loadingView;

    private ArticlePresenter presenter;
    /**
     * Null until showArticle runs. While it is null, getItemCount returns 0, so the list stays
     * empty.
     */
    private List<ArticleSelection> selections;
    public Article article;
    /**
     * Starts as the article's own same-tag list. onSameTagLoaded then clears it and appends to it
     * in place.
     */
    private List<SameTagSection> sameTagSections;
    private LinearLayoutManager layoutManager;
    private ArticleAdapter adapter;
    private int articleId;
    /**
     * Number of the next same-tag page to request. It starts at 1, goes up after each loaded page
     * and is reset by setupList.
     */
    private int page = 1;
    /**
     * Set from whether the last same-tag response had a next link. bindFooter uses it to show the
     * footer and to decide whether to request another page.
     */
    private boolean hasMore = true;
    /**
     * Set by bindFooter just before a request and cleared in onSameTagLoaded, so binding the
     * footer again while a request is running does not send a second one.
     */
    private boolean loadingMore;
    private boolean liked = false;
    /**
     * Set on the first tap on a local video. Together with videoView it decides whether onPause
     * and onResume touch the player.
     */
    private boolean videoStarted;
    /**
     * The one active inline player shared by every local-video row. The first tap in
     * createLocalVideoView sets it, and onDestroy clears it.
     */
    private FixedTextureVideoView videoView;
    /**
     * Read from a boolean resource in handleIntent and passed to the header and recipe-card
     * bindings.
     */
    private boolean showUserInfo = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent must run before loadArticle because it sets articleId. setupList must run
        // before the presenter is created so the adapter is attached when showArticle calls
        // notifyDataSetChanged.
        setContentView(R.layout.activity_aticle);
        ButterKnife.bind(this);
        handleIntent(getIntent());
        setupList();

        presenter = new ArticlePresenter(RxApiFactory.create(RxArticleAPI.class), this);
        presenter.loadArticle(articleId);
    }

    @Override protected void onStart() {
        super.onStart();
        // The isRegistered guard matters because EventBus throws when one subscriber is registered
        // twice. Pairing this with onStop means events are received only while the activity is
        // started.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void handleIntent(Intent intent) {
        showUserInfo = ResourceUtils.getBoolean(R.bool.show_user_info);
        // When the extra is missing the id is 0, and that 0 is still sent to analytics and to the
        // presenter.
        articleId = intent.getIntExtra("id", 0);
        AnalyticsManager.getInstance().setArticleId(articleId);
    }

    private void setupList() {
        // Resets paging, like and video state and attaches a new adapter, so onNewIntent can start
        // over for another article.
        page = 1;
        videoStarted = false;
        loadingMore = false;
        hasMore = true;
        liked = false;
        adapter = new ArticleAdapter();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSections.setLayoutManager(layoutManager);
        rvSections.setAdapter(adapter);
    }

    @Override public void showArticle(Article article) {
        // Called by the presenter with the loaded article. Both lists are used as returned, so
        // later same-tag pages change the list the article returned.
        loadingView.setVisibility(View.GONE);
        this.article = article;
        selections = this.article.getSelectionList();
        sameTagSections = this.article.getSameTagList();
        liked = this.article.getLiked();

        updateLikeIcon(this.article.getLiked());
        adapter.notifyDataSetChanged();
    }

    @Override public void onLoadFailed() {
        logLoadFailure();
    }

    @Override public void onLikeResult(boolean result) {
        if (article != null) {
            article.updateLike(result);
            refreshLikeCount();
        }
    }

    @Override public void onSameTagLoaded(ListResponse<SameTagSection> response) {
        // A non-empty next link means the server has another page. That flag then sets the
        // footer's visibility on the next bind.
        if (!StringUtils.isEmpty(response.next)) {
            hasMore = true;
        } else {
            hasMore = false;
        }

        // The first page replaces the same-tag articles that came with the article.
        if (page == 1) {
            sameTagSections.clear();
        }

        // Example: page 1 replaces the list and page becomes 2; page 2's results are appended and
        // page becomes 3.
        sameTagSections.addAll(response.results);
        loadingMore = false;
        page++;
        adapter.notifyDataSetChanged();
    }

    @OnClick @SuppressWarnings("unused") public void onLikeClicked() {
        if (article != null) {
            // A user id of 0 means no one is signed in, so the login dialog opens with
            // REQUEST_LOGIN and no like request is sent.
            if (UserSession.getUserId() == 0) {    // guest mode
                DialogUtils.showLoginDialog(this, EntityConst.Setting.REQUEST_LOGIN);
            } else {
                // The icon flips at once, but the presenter is sent the liked state from before
                // the tap. The article changes only in onLikeResult, through updateLike(result),
                // after which the header is rebound.
                updateLikeIcon(!article.getLiked());
                presenter.like(articleId, article.getLiked());
            }
        }
    }

    @OnClick @SuppressWarnings("unused") public void onShareClicked() {
        if (article != null) {
            // The share URL is shortened asynchronously. The share intent is built and started
            // only inside the callback, using the short URL.
            ShareService.getInstance().shortenUrl(article.getShareUrl(), new ShareService.ShareCallback() {
                @Override public void onUrlReady(String shortUrl) {
                    Intent shareIntent = ShareIntentFactory.create(article, shortUrl);
                    startActivity(shareIntent);
                }
            });
        }
    }

    @OnClick @SuppressWarnings("unused") public void onCommentClicked() {
        if (article != null) {
            // Opens the comment screen through the navigator with the article id and the current
            // comment count.
            getHelper().getNavigator().navigate(new WeakReference<Context>(ArticleActivity.this),
                    "ArticleActivity_article", "CommentActivity",
                    articleId, article.getCommentCount());
        }
    }

    private void loadMore() {
        // Only bindFooter calls this. When there are no more pages, it hides the footer's "more
        // like" text and returns without a request.
        if (!hasMore) {
            if (sameTagSections != null && selections != null) {
                // Position 2 + same-tag count + selection count is the footer row. Example: with 3
                // selections and 2 same-tag items, the header is 0, the selections are 1–3, "more"
                // is 4, the same-tag rows are 5–6 and the footer is 7.
                View itemView = layoutManager.findViewByPosition(2 + sameTagSections.size() + selections.size());
                TextView textView = itemView.findViewById(R.id.moreLikeArticles);
                if (textView != null) {
                    if (textView.getVisibility() == View.VISIBLE) {
                        textView.setVisibility(View.INVISIBLE);
                    }
                    hasMore = false;
                }
            }
            return;
        }
        // Asks for page "page" with a page size of 10. The answer arrives in onSameTagLoaded.
        presenter.loadSameTagArticles(articleId, page, 10);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Runs on the main thread, as ThreadMode.MAIN requires. Only event type 1 shows the
        // token-failure toast; other types are ignored.
        if (event != null) {
            if (event.getType() == 1) {
                ToastUtils.show(ResourceUtils.getString(R.string.token_401_failure));
            }
        }
    }

    private void updateLikeIcon(boolean liked) {
        // This sets only the top-bar icon; the header row's own like icon is set in bindHeader.
        if (liked) {
            topBarLikeView.setImageResource(R.drawable.icon_like_active);
        } else {
            topBarLikeView.setImageResource(R.drawable.icon_like_grey);
        }
    }

    public void refreshLikeCount() {
        // Rebinds position 0, the header. The adapter overrides only the two-argument
        // onBindViewHolder, so the payload is never read and the whole header is rebound from the
        // article.
        adapter.notifyItemChanged(0, article.article_like_count);
    }

    /** reports that the article failed to load */
    private void logLoadFailure() {
        // Example: user 42 and article 7 give
        // "[uid:42][article_load_failed][ArticleActivity][onCreate]-------article_id:7".
        String body = "[uid:" + UserSession.getUserId() + "][article_load_failed]"
                + "[ArticleActivity][onCreate]"
                + "-------article_id:" + articleId;
        ShareService.getInstance().log(body, "WARING");
    }

    /**
     * Common base type that bindHolder casts to the specific holders by view type. The "more" and
     * footer rows use this class directly.
     */
    private static class ArticleViewHolder extends RecyclerView.ViewHolder {

        public ArticleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header row. coverUrl records which cover was already requested, so rebinding the same holder
     * does not load the cover again.
     */
    private static class HeaderViewHolder extends ArticleViewHolder {

        public String coverUrl;
        public String authorPicUrl;

        public final ImageView coverImage;
        public final ImageView authorImage;
        public final ImageView likeIcon;
        public final ProgressBar progress;

        public ArticleHeaderBinding binding;

        public HeaderViewHolder(ArticleHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.coverImage = binding.coverImage;
            this.authorImage = binding.authorImage;
            this.likeIcon = binding.likeIcon;
            this.progress = binding.coverProgress;
        }

        /**
         * executePendingBindings applies the article at once instead of on the next frame, so the
         * bound views are filled before bindHeader loads images into them.
         */
        public void bind(Article article, boolean isShowUserInfo) {
            binding.setArticle(article);
            binding.setShowUserInfo(isShowUserInfo);
            binding.executePendingBindings();
        }
    }

    /**
     * 文章选项
     */
    private static class TextSelectionViewHolder extends ArticleViewHolder {

        public final TextView title;
        public final TextView content;
        public final TextView mediaTip;
        public final LinearLayout recipeContainer;
        public final RelativeLayout container;

        public ArticleTextBinding binding;

        /**
         * Keeps the binding's child views. bindSelection adds recipe or video views into
         * container.
         */
        public TextSelectionViewHolder(ArticleTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.container = binding.container;
            this.title = binding.title;
            this.content = binding.content;
            this.mediaTip = binding.mediaTip;
            this.recipeContainer = binding.recipeContainer;
        }
    }

    /**
     * 食谱选项
     */
    private static class RecipeCardViewHolder extends ArticleViewHolder {

        public RecipeCardBinding binding;
        public final ImageView coverImage;
        public final ImageView authorImage;

        public RecipeCardViewHolder(RecipeCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.coverImage = binding.coverImage;
            this.authorImage = binding.authorImage;
        }

        /**
         * Applies only the data binding; bindHolder loads the cover and author images separately.
         */
        public void bind(ArticleSelection selection, boolean isShowUserInfo) {
            binding.setSelection(selection);
            binding.setShowUserInfo(isShowUserInfo);
            binding.executePendingBindings();
        }
    }

    /**
     * 图片选项
     */
    private static class ImageSelectionViewHolder extends ArticleViewHolder {

        public final ImageView image;
        public final TextView title;
        private ArticleImageBinding binding;

        public ImageSelectionViewHolder(ArticleImageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.image = binding.image;
            this.title = binding.title;
        }

        /**
         * Binds the title data; bindHolder loads the image itself, falling back to the media URL.
         */
        public void bind(ArticleSelection selection) {
            binding.setSelection(selection);
            binding.executePendingBindings();
        }
    }

    /**
     * Row for MEDIA_IMAGE_ALONE selections, filled entirely by data binding.
     */
    private static class PlainSelectionViewHolder extends ArticleViewHolder {

        private ArticleSimpleBinding binding;

        public PlainSelectionViewHolder(ArticleSimpleBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(ArticleSelection selection) {
            binding.setSelection(selection);
            binding.executePendingBindings();
        }
    }


    /**
     * 文章适配列表
     */
    private class ArticleAdapter extends RecyclerView.Adapter {

        /**
         * real implementation of bindHolder
         */
        private void bindHolder(ArticleViewHolder holder, int position) {
            // Type and adapter position come from the holder, not from the position argument.
            // Because the header takes position 0, selection rows read selections.get(index - 1).
            int type = holder.getItemViewType();
            int index = holder.getAdapterPosition();
            if (type == VIEW_TYPE_HEADER) {
                bindHeader(holder);
            } else if (type == VIEW_TYPE_Plain) {
                // Example: position 1 binds the first selection (index 0).
                if (selections != null && selections.size() >= index - 1) {
                    ArticleSelection selection = selections.get(index - 1);
                    if (selection != null) {
                        ((PlainSelectionViewHolder) holder).bind(selection);
                    }
                }
            } else if (type == VIEW_TYPE_Image) {
                if (selections != null && selections.size() >= (index - 1)) {
                    ArticleSelection selection = selections.get(index - 1);
                    if (selection != null) {
                        ImageSelectionViewHolder holder1 = (ImageSelectionViewHolder) holder;
                        holder1.bind(selection);
                        // The thumbnail is preferred; when it is empty, the full media URL is
                        // loaded instead.
                        String url = selection.getThumbUrl();
                        if (StringUtils.isEmpty(url)) {
                            url = selection.getMediaUrl();
                        }

                        ImageLoader.getInstance().loadWithPlaceholder(url, holder1.image, R.drawable.default_placeholder);
                    }
                }
            } else if (type == VIEW_TYPE_RECIPE_CARD) {
                if (selections != null && selections.size() >= (index - 1)) {
                    final ArticleSelection selection = selections.get(index - 1);
                    if (selection != null) {
                        RecipeCardViewHolder holder1 = (RecipeCardViewHolder) holder;
                        holder1.bind(selection, showUserInfo);
                        final ImageView authorImage = holder1.authorImage;
                        final ImageView coverImage = holder1.coverImage;
                        // Loads the recipe author's avatar. A tap opens that author's profile only
                        // when the author id is not 0.
                        bindAuthor(authorImage, selection.getAuthorProfieUrl(), selection.getRecipeAuthorId());
                        String mediaUrl = selection.getThumbUrl();
                        if (StringUtils.isEmpty(mediaUrl)) {
                            mediaUrl = selection.getMediaUrl();
                        }
                        // Tapping the cover opens PreviewActivity with the recipe id and cover
                        // URL. A recipe id of 0 means there is no recipe, so the tap does nothing.
                        coverImage.setOnClickListener(new SafeClickListener() {
                            @Override public void onClick(View v) {
                                super.onClick(v);
                                int id = selection.getRecipeId();
                                if (id != 0) {
                                    ActivityRouter.getInstance().withId(id)
                                            .withExtra("cover_pic_url", (Object) selection.getRecipeCoverPic())
                                            .target(PreviewActivity.class).start(ArticleActivity.this);
                                }
                            }
                        });
                        ImageLoader.getInstance().loadWithPlaceholder(mediaUrl, coverImage, R.drawable.default_placeholder);
                    }
                }
            } else if (type == VIEW_TYPE_TEXT_WITH_RECIPE) {
                if (selections != null && selections.size() >= index - 1) {
                    ArticleSelection selection = selections.get(index - 1);
                    if (selection != null) {
                        bindSelection(holder, selection);
                    }
                }
            } else if (type == VIEW_TYPE_SAME_TAG) {
                // Same-tag rows are bound only after the list exists.
                if (sameTagSections != null) {
                    bindSameTag(holder, index);
                }
            } else if (type == VIEW_TYPE_FOOTER) {
                bindFooter(holder);
            }
        }

        /**
         * real implementation of createHolder method
         */
        private ArticleViewHolder createHolder(ViewGroup parent, int viewType) {
            // Fallback holder, returned only when viewType matches none of the branches below.
            ArticleViewHolder holder = new ArticleViewHolder(parent);
            if (viewType == VIEW_TYPE_HEADER) {
                ArticleHeaderBinding binding = ArticleHeaderBinding.inflate(LayoutInflater.from(parent.getContext()),
                        parent, false);
                holder = new HeaderViewHolder(binding);
            } else if (viewType == VIEW_TYPE_TEXT_WITH_RECIPE) {
                ArticleTextBinding binding = ArticleTextBinding.inflate(LayoutInflater.from(parent.getContext()),
                        parent, false);
                holder = new TextSelectionViewHolder(binding);
            } else if (viewType == VIEW_TYPE_Plain) {
                ArticleSimpleBinding binding = ArticleSimpleBinding.inflate(LayoutInflater.from(parent.getContext()),
                        parent, false);
                holder = new PlainSelectionViewHolder(binding);
            } else if (viewType == VIEW_TYPE_Image) {
                ArticleImageBinding binding = ArticleImageBinding.inflate(LayoutInflater.from(parent.getContext()),
                        parent, false);
                holder = new ImageSelectionViewHolder(binding);
            } else if (viewType == VIEW_TYPE_RECIPE_CARD) {
                RecipeCardBinding binding = RecipeCardBinding.inflate(LayoutInflater.from(parent.getContext()),
                        parent, false);
                holder = new RecipeCardViewHolder(binding);
            } else if (viewType == VIEW_TYPE_MORE) {
                // The "more" row is inflated but never bound, since bindHolder has no branch for
                // VIEW_TYPE_MORE.
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_article_foot,
                        parent, false);
                holder = new ArticleViewHolder(itemView);
            } else if (viewType == VIEW_TYPE_SAME_TAG) {
                SameTagBinding binding = SameTagBinding.inflate(LayoutInflater.from(parent.getContext()),
                        parent, false);
                // The binding is used only to inflate. SameTagViewHolder finds its child views by
                // id on the root.
                View itemView = binding.getRoot();
                holder = new SameTagViewHolder(itemView);
            } else if (viewType == VIEW_TYPE_FOOTER) {
                ArticleFootBinding binding = ArticleFootBinding.inflate(LayoutInflater.from(parent.getContext()),
                        parent, false);
                // bindFooter later casts this root view to a TextView.
                View itemView = binding.getRoot();
                holder = new ArticleViewHolder(itemView);
            }
            // These holders are never put back in the recycled pool, so each bound row keeps its
            // own holder, with the views bindSelection added and the coverUrl cached in the
            // header.
            holder.setIsRecyclable(false);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ArticleViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // Counts the header, the selections and the "more" row, plus the same-tag rows and the
            // footer when that list exists. Example: 3 selections and 2 same-tag items give 8
            // rows; with no same-tag list, 3 selections give 5.
            int result = 0;
            if (selections != null) {
                if (sameTagSections == null) {
                    result = selections.size() + 2;
                } else {
                    result = selections.size() + 3 + sameTagSections.size();
                }
            }
            return result;
        }

        /**
         * get view type
         */
        @Override public int getItemViewType(int position) {
            // This dereferences selections without a check. It relies on getItemCount being 0
            // until selections is set.
            if (position == 0) {
                return VIEW_TYPE_HEADER;
            }

            if (position <= selections.size()) {
                // Media types map to rows as follows: MEDIA_IMAGE_ALONE to plain, MEDIA_IMAGE to
                // image, MEDIA_RECIPE to recipe card.
                if (selections.size() > position - 1) {
                    ArticleSelection selection = selections.get(position - 1);
                    int type = selection.getMediaType();
                    Logger.debug("ArticleSelection Position : " + position + ", MediaType : " + type);
                    if (type == MEDIA_IMAGE_ALONE) {
                        return VIEW_TYPE_Plain;
                    }

                    if (type == MEDIA_IMAGE) {
                        return VIEW_TYPE_Image;
                    }

                    if (type == MEDIA_RECIPE) {
                        return VIEW_TYPE_RECIPE_CARD;
                    }
                }
                // Every other media type, video included, gets the text row, where bindSelection
                // attaches any media view.
                return VIEW_TYPE_TEXT_WITH_RECIPE;
            }

            // The "more" row comes right after the last selection.
            if (position == selections.size() + 1) {
                return VIEW_TYPE_MORE;
            }

            // With n selections and m same-tag items, same-tag rows are positions n+2 to n+1+m and
            // the footer is n+2+m. Any later position falls back to the header type.
            if (position <= selections.size() + 1 + sameTagSections.size()) {
                return VIEW_TYPE_SAME_TAG;
            }

            if (position <= selections.size() + 2 + sameTagSections.size()) {
                return VIEW_TYPE_FOOTER;
            }

            return VIEW_TYPE_HEADER;
        }

        private void bindHeader(ArticleViewHolder holder) {
            // Does nothing until showArticle has stored an article.
            if (ArticleActivity.this.article != null) {
                HeaderViewHolder holder1 = (HeaderViewHolder) holder;
                holder1.bind(ArticleActivity.this.article, showUserInfo);
                holder1.authorPicUrl = ArticleActivity.this.article.getAuthorPic();
                // The header's like icon is always the black image, whatever the liked state.
                holder1.likeIcon.setImageResource(R.drawable.icon_like_black);
                // The cover is requested only once per holder. An empty cover URL returns before
                // bindAuthor, so the header avatar is not loaded and gets no click listener.
                if (StringUtils.isEmpty(holder1.coverUrl)) {
                    String coverUrl = ArticleActivity.this.article.getCoverPic();
                    if (StringUtils.isEmpty(coverUrl)) return;   // nothing to load without a cover url
                    holder1.coverUrl = coverUrl;
                    ImageLoader.getInstance().loadCover(coverUrl, holder1.coverImage, holder1.progress);
                }
                bindAuthor(holder1.authorImage, holder1.authorPicUrl, ArticleActivity.this.article.getAuthorId());
            }
        }

        private View createYoutubeView(final LayoutInflater inflater, final ArticleSelection selection) {
            // Inflated with no parent; bindSelection adds the view to the row's container.
            View view = inflater.inflate(R.layout.element_wiki_video, null);
            RelativeLayout realContent = view.findViewById(R.id.mainVideoContent);
            TextView tip = view.findViewById(R.id.titleText);
            tip.setVisibility(View.GONE);

            final String mediaUrl = selection.getMediaUrl();
            // Developer key read from resources and used both to initialise the thumbnail and to
            // start the standalone player.
            final String key = getString(R.string.youtube_id);
            // An empty media URL hides the whole view, but the listeners below are still set up.
            if (StringUtils.isEmpty(mediaUrl)) {
                view.setVisibility(View.GONE);
            }

            final RelativeLayout videoShadow = view.findViewById(R.id.videoShadow);
            YouTubeThumbnailView youtubeThumbnail = (YouTubeThumbnailView) view
                    .findViewById(R.id.youtubeThumbnail);
            final YouTubeThumbnailLoader.OnThumbnailLoadedListener onThumbnailLoadedListener =
                    new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                        @Override
                        public void onThumbnailError(YouTubeThumbnailView thumbnailView,
                                                     YouTubeThumbnailLoader.ErrorReason result) {
                            // On a thumbnail error the thumbnail is hidden but the shadow stays
                            // visible, so the video area can still be tapped.
                            thumbnailView.setVisibility(View.GONE);
                            videoShadow.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onThumbnailLoaded(YouTubeThumbnailView thumbnailView, String id) {
                            thumbnailView.setVisibility(View.VISIBLE);
                            videoShadow.setVisibility(View.VISIBLE);
                        }
                    };

            // Initialisation is asynchronous. On success, the loader gets the video id taken from
            // the media URL and the listener above. On failure, tapping the shadow opens the media
            // URL as a web page.
            youtubeThumbnail.initialize(key, new YouTubeThumbnailView.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView,
                                                    YouTubeThumbnailLoader youTubeThumbnailLoader) {
                    youTubeThumbnailLoader.setVideo(StringUtils.getYoutubeVideoId(mediaUrl));
                    youTubeThumbnailLoader.setOnThumbnailLoadedListener(onThumbnailLoadedListener);
                }

                @Override
                public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView,
                                                    YouTubeInitializationResult youTubeInitializationResult) {
                    videoShadow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NavigationManager.getInstance().navigate(new WeakReference<Context>(ArticleActivity.this),
                                    "ArticleActivity_article", "website", mediaUrl);
                        }
                    });
                }
            });

            realContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // createVideoIntent starts at 100 ms with autoplay on and lightbox mode off,
                    // so the video plays full screen.
                    Intent intent = YouTubeStandalonePlayer
                            .createVideoIntent(ArticleActivity.this, key, StringUtils.getYoutubeVideoId(mediaUrl),
                                    100, true, false);
                    ArticleActivity.this.startActivity(intent);
                }
            });

            return view;
        }

        private View createLocalVideoView(final LayoutInflater inflater, final ArticleSelection selection) {
            // Layout for a local video: the thumbnail and play icon sit in videoFrame over the
            // player until playback is prepared.
            View view = inflater.inflate(R.layout.element_article_video, null);

            final ImageView mediaImage = view.findViewById(R.id.itemImage);
            final FixedTextureVideoView videoView = view.findViewById(R.id.videoView);
            final FrameLayout videoFrame = view.findViewById(R.id.videoFrame);
            final ProgressBar progressBar = view.findViewById(R.id.loadVideoView);
            final ImageView playIcon = view.findViewById(R.id.videoIcon);

            // Loads the thumbnail into the image that acts as the play and pause button.
            ImageLoader.getInstance().load(selection.getThumbUrl(), mediaImage);
            videoFrame.setVisibility(View.VISIBLE);

            // The first tap stores this row's player in the activity field and starts loading it.
            // Later taps pause or resume the stored player, which is not always the one in this
            // row.
            mediaImage.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (ArticleActivity.this.videoView != null) {
                        // Pauses only when the player can pause and is playing, then shows the
                        // frame and play icon again. Otherwise it hides the frame and resumes.
                        if (ArticleActivity.this.videoView.canPause() && ArticleActivity.this.videoView.isPlaying()) {
                            ArticleActivity.this.videoView.pause();
                            videoFrame.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                            playIcon.setVisibility(View.VISIBLE);
                        } else {
                            videoFrame.setVisibility(View.GONE);
                            ArticleActivity.this.videoView.resumePlayback();
                        }
                    } else {
                        // Shows the spinner and hides the play icon. The frame stays visible until
                        // onPrepared in playVideo hides it.
                        videoStarted = true;
                        ArticleActivity.this.videoView = videoView;
                        videoFrame.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        playIcon.setVisibility(View.INVISIBLE);
                        loadVideo(videoView, videoFrame, selection);
                    }
                }
            });
            return view;
        }

        private View createRecipeCardView(final LayoutInflater inflater, final ArticleSelection selection) {
            // Compact recipe layout. Its progress view is hidden because the cover loads through
            // plain load, not loadWithProgress.
            View view = inflater.inflate(R.layout.element_home_recipe_bb, null);
            final ImageView cover = view.findViewById(R.id.iv_recipes_item_cover);
            View progressBar = view.findViewById(R.id.loadView);
            progressBar.setVisibility(View.GONE);
            // The cover comes from the recipe cover picture; nothing is loaded when it is empty.
            String url = selection.getRecipeCoverPic();
            if (!StringUtils.isEmpty(url)) {
                ImageLoader.getInstance().load(url, cover);
            }

            TextView name = view.findViewById(R.id.recipeName);
            ViewUtils.setText(name, selection.getRecipeName());
            return view;
        }

        private View createRecipeView(final LayoutInflater inflater, final ArticleSelection selection) {
            // Full recipe layout with the author. Its cover comes from the media URL and uses the
            // row's progress bar.
            View view = inflater.inflate(R.layout.element_article_recipe, null);

            final TextView recipeName = view.findViewById(R.id.recipeName);
            final TextView authorName = view.findViewById(R.id.authorName);
            final ImageView authorProfile = view.findViewById(R.id.authorProfile);
            ImageView cover = view.findViewById(R.id.iv_recipes_item_cover);
            final ProgressBar bar = view.findViewById(R.id.loadView);

            ViewUtils.applyText(recipeName, selection.getRecipeName(), false);
            ViewUtils.applyText(authorName, selection.getRecipeAuthor(), false);
            // The profile tap navigates with the recipe author id without checking it, unlike
            // bindAuthor, which ignores id 0.
            authorProfile.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    getHelper().getNavigator().navigate(new WeakReference<Context>(ArticleActivity.this),
                            "ArticleActivity_article", "ProfileActivity", selection.getRecipeAuthorId());
                }
            });

            if (!StringUtils.isEmpty(selection.getAuthorProfieUrl())) {
                ImageLoader.getInstance().loadAvatar(selection.getAuthorProfieUrl(), authorProfile);
            }

            if (!StringUtils.isEmpty(selection.getMediaUrl())) {
                String imageUrl = selection.getMediaUrl();
                ImageLoader.getInstance().loadWithProgress(imageUrl, cover, bar);
            }

            return view;
        }

        private void bindSelection(ArticleViewHolder holder, final ArticleSelection selection) {
            // Fills title and content. Tapping the recipe container opens PreviewActivity with a
            // bundle of the recipe id and cover URL, only when the recipe id is not 0.
            TextSelectionViewHolder textView = (TextSelectionViewHolder) holder;
            ViewUtils.applyText(textView.title, selection.getTitle(), false);
            ViewUtils.applyContent(textView.content, selection.getContent(), false);
            textView.recipeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selection.getRecipeId() != 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", selection.getRecipeId());
                        bundle.putSerializable("cover_pic_url", selection.getRecipeCoverPic());
                        getHelper().getNavigator().navigate(new WeakReference<Context>(ArticleActivity.this),
                                "PreviewActivity", "PreviewActivity", bundle);
                    }
                }
            });

            LayoutInflater inflater = LayoutInflater.from(ArticleActivity.this);
            // A recipe gets the card or full layout, chosen by StringUtils.useRecipeCardLayout(),
            // and its media tip is hidden.
            if (selection.getMediaType() == MEDIA_RECIPE) {  // recipe
                View view;
                if (StringUtils.useRecipeCardLayout()) {
                    view = createRecipeCardView(inflater, selection);
                } else {
                    view = createRecipeView(inflater, selection);
                }
                textView.mediaTip.setVisibility(View.GONE);
                textView.container.addView(view);
            } else {
                // Only MEDIA_VIDEO adds a view here; any other type shows just the tip text.
                ViewUtils.applyText(textView.mediaTip, selection.getMediaTip(), false);
                View view = null;
                if (selection.getMediaType() == MEDIA_VIDEO) { // video
                    // A video selection needs a non-null media URL, since contains is called on
                    // it. The player is YouTube when the URL contains the youtube_url resource
                    // string, and local otherwise.
                    if (selection.getMediaUrl().contains(getString(R.string.youtube_url))) {
                        view = createYoutubeView(inflater, selection);
                    } else {
                        view = createLocalVideoView(inflater, selection);
                    }
                    textView.container.addView(view);
                }
            }
        }

        private void loadVideo(final FixedTextureVideoView videoView,
                               final FrameLayout videoFrame,
                               final ArticleSelection selection) {
            // A cached local path is played directly. Otherwise the file is downloaded and its
            // path saved on the selection, so the next load skips the download. A null file plays
            // nothing and leaves the spinner showing.
            if (!StringUtils.isEmpty(selection.getVideoLocalUrl())) {
                playVideo(videoView, videoFrame, selection.getVideoLocalUrl());
            } else {
                ShareService.getInstance().download(selection.getMediaUrl(), new FileCallback() {
                    @Override public void onReceived(File file) {
                        if (file != null) {
                            selection.setVideoLocalUrl(file.getPath());
                            playVideo(videoView, videoFrame, file.getPath());
                        }
                    }
                });
            }
        }

        private void bindSameTag(final ArticleViewHolder holder, int position) {
            // Same-tag index = position - 2 - selection count. Example: with 3 selections,
            // position 5 reads item 0 and position 6 reads item 1.
            final SameTagSection sameTag = sameTagSections.get(position - 2 - selections.size());
            SameTagViewHolder holder1 = (SameTagViewHolder) holder;
            ViewUtils.setText(holder1.title, sameTag.getTitle());
            String type = sameTag.getTypeName();
            ViewUtils.setText(holder1.type, type);
            // Tapping the row opens another article screen with the same-tag item's id.
            holder1.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getHelper().getNavigator().navigate(new WeakReference<Context>(ArticleActivity.this),
                            "ArticleActivity_article", "ArticleActivity_article", sameTag.getId());
                }
            });

            // When there is no cover, the image is hidden instead of loaded.
            if (StringUtils.isEmpty(sameTag.getCoverPic())) {
                holder1.image.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().loadWithProgress(sameTag.getCoverPic(), holder1.image, holder1.progress);
            }
        }

        private void playVideo(final FixedTextureVideoView videoView, final FrameLayout videoFrame, String videoUrl) {
            videoView.setVisibility(View.VISIBLE);
            Uri video;
            // If parsing fails, the stack trace is printed and the method returns; the player view
            // is already visible but has no source.
            try {
                video = Uri.parse(videoUrl);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // Once prepared, the frame is hidden and playback starts, so the thumbnail covers the
            // player until it has something to show.
            videoView.setVideoURI(video);
            videoView.setFixedSize(0, 0);
            videoView.invalidate();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override public void onPrepared(MediaPlayer mp) {
                    videoFrame.setVisibility(View.GONE);
                    videoView.start();
                    videoView.requestFocus();
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override public void onCompletion(MediaPlayer mp) {
                    // Playback starts again on completion, so the video loops.
                    videoView.start();
                    videoView.requestFocus();
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override public boolean onError(MediaPlayer mp, int what, int extra) {
                    // On error the player view is hidden. Returning true marks the error handled,
                    // so MediaPlayer does not then call the completion listener that would restart
                    // it.
                    videoView.setVisibility(View.GONE);
                    return true;
                }
            });
        }

        private void bindFooter(ArticleViewHolder holder) {
            // The footer's visibility follows hasMore. Each bind of a visible footer with no
            // request running asks for the next same-tag page, so scrolling to the end keeps
            // loading pages.
            TextView footerView = (TextView) holder.itemView;
            footerView.setVisibility(hasMore ? View.VISIBLE : View.INVISIBLE);
            if (footerView.getVisibility() == View.VISIBLE && hasMore && !loadingMore) {
                // loadingMore is set before the request so that rebinding the footer does not send
                // another one; onSameTagLoaded clears it.
                loadingMore = true;
                loadMore();
            }
        }

        private void bindAuthor(ImageView authorImg, String url, final int id) {
            // The avatar always loads. A tap opens the profile only when the id is not 0.
            ImageLoader.getInstance().loadAvatar(url, authorImg);
            authorImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (id != 0) {
                        getHelper().getNavigator().navigate(new WeakReference<Context>(ArticleActivity.this),
                                "PreviewActivity", "ProfileActivity", id);
                    }
                }
            });
        }
    }

    /**
     * view holders
     */
    private static class SameTagViewHolder extends ArticleViewHolder {    // 相关文章

        public final TextView title;
        public final TextView type;
        public final LinearLayout content;
        public final ProgressBar progress;
        public final ImageView image;

        /**
         * Finds the title, cover, progress, type and clickable content views by id on the inflated
         * same-tag layout.
         */
        public SameTagViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.articleTitle);
            this.image = itemView.findViewById(R.id.itemImage);
            this.progress = itemView.findViewById(R.id.pb_article_load);
            this.type = (TextView) itemView.findViewById(R.id.articleType);
            this.content = (LinearLayout) itemView.findViewById(R.id.moreContent);
        }
    }

    @Override public void onPause() {
        super.onPause();
        // Pauses only after a video has started, and only when its view is visible, it can pause
        // and it is playing.
        if (videoStarted && videoView != null) {
            if (videoView.getVisibility() == View.VISIBLE && (videoView.canPause() && videoView.isPlaying())) {
                videoView.pause();
            }
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Calls start whenever a started video's view is visible, so a video the user paused
        // before leaving plays again on return.
        if (videoStarted && videoView != null) {
            if (videoView.getVisibility() == View.VISIBLE) {
                videoView.start();
                videoView.requestFocus();
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detaches this activity from the presenter when it is destroyed.
            presenter.detach();
        }
        videoView = null;   // release the video view
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The same activity is reused for a new article: it re-reads the id, resets paging on a
        // new adapter and reloads. selections and article keep the previous article's values until
        // showArticle replaces them.
        handleIntent(intent);
        setupList();
        presenter.loadArticle(articleId);
    }
}
