/*
 * Shows one wiki article. The article's id comes from the "wikiID" intent extra, the article is
 * fetched through WikiService with the account token, and its data is bound into fixed layout
 * sections, which are hidden when their lists are empty. Content is rebuilt through resetState,
 * which clears the flags and the section containers and then calls loadWiki; on success
 * populateWiki runs the bind helpers in layout order and reveals the scroll view. The fields wiki,
 * wikiId, token, inflater and the loader map are shared by the helpers and the click handlers. The
 * like, share and back buttons, scroll depth, video and related-item taps and time on screen are
 * reported through AnalyticsManager.
 */
package com.dorrara.dorrara.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.dorrara.basiclibrary.account.AccountManager;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.event.ProfileEvent;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.common.manager.ShareIntentFactory;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.core.callback.ApiCallback;
import com.dorrara.dorrara.data.wiki.Contents;
import com.dorrara.dorrara.data.wiki.HealthBenefits;
import com.dorrara.dorrara.data.wiki.RelatedRecipes;
import com.dorrara.dorrara.data.wiki.RelatedWikis;
import com.dorrara.dorrara.data.wiki.Seasonality;
import com.dorrara.dorrara.data.wiki.Videos;
import com.dorrara.dorrara.data.wiki.Wiki;
import com.dorrara.dorrara.databinding.RelatedWikiBinding;
import com.dorrara.dorrara.databinding.TipBinding;
import com.dorrara.dorrara.databinding.VideoBinding;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.profile.ProfileManager;
import com.dorrara.dorrara.service.ShareService;
import com.dorrara.dorrara.service.WikiService;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.TimeUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.ObserveScrollView;
import com.dorrara.dorrara.view.TouchFeedbackListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Acts as its own click listener for the three top-bar buttons, which onClick routes by view id.
 */
public class WikiActivity extends YouTubeBaseActivity implements View.OnClickListener {

    /**
     * Start of the current stay-time window, in the unit TimeUtils.now returns; onStop subtracts
     * it.
     */
    private int startTime;
    private ObserveScrollView scrollView;
    /**
     * Together with scrollTracked, keeps each scroll analytics event to one per loaded wiki until
     * resetState clears them.
     */
    private boolean impressionTracked = false;
    private boolean scrollTracked = false;
    /**
     * Set only after populateWiki finishes, so scroll events fired while the page is still empty
     * or invisible are not counted.
     */
    public boolean contentReady = false;
    /**
     * Set at the end of populateWiki; reportLoadFailure sends a report only while this is true.
     */
    private boolean wikiLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_wiki);
        getWindow().setBackgroundDrawable(null);
        // Opens the first stay-time window; onRestart opens later ones.
        startTime = TimeUtils.now();
        // 0 is the default when the extra is missing, so it is treated as an invalid id.
        wikiId = getIntent().getIntExtra("wikiID", 0);
        if (wikiId == 0) {
            Logger.log("[WikiActivity.Class][load wrong wiki with invalid wiki id]");
            // finish only schedules the close, so the rest of onCreate still runs with id 0.
            finish();
        }
        scrollView = findViewById(R.id.scrollView);
        // Headers, the scroll listener and the button listeners are set up once here; resetState
        // only clears and reloads content, so these must exist before it runs.
        initViews();

        // Starts the first load. This call comes before onResume, so the request carries whatever
        // the token field holds at this point.
        resetState();

        AnalyticsManager.getInstance().trackWikiView(wikiId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a login or logout made elsewhere applies to later loads
        // and like requests.
        token = AccountManager.getInstance().getToken();
    }

    /**
     * Shared by onCreate and onNewIntent. The scroll view stays invisible until populateWiki shows
     * it, so a half-cleared page is never seen.
     */
    private void resetState() {
        wikiLoaded = false;
        impressionTracked = false;
        scrollTracked = false;
        contentReady = false;
        scrollView.setVisibility(View.INVISIBLE);
        scrollView.scrollToPosition(0, 0);
        // The same activity can show a second wiki through onNewIntent; without clearing, the new
        // rows would be appended under the old ones.
        clearSections();
        loadWiki(true);
    }

    private void clearSections() {
        // Each of these containers is filled by appending child views in the bind helpers.
        int[] contentIds = {R.id.openingContent, R.id.videoContent, R.id.storeContent, R.id.tipsContent,
                R.id.usesContent, R.id.healthContent, R.id.scienceContent, R.id.relatedIngredientsContent,
                R.id.relatedRecipesContent};
        for (int id : contentIds) {
            ((LinearLayout) findViewById(id)).removeAllViews();
        }
        // Sections hidden for the previous wiki by hideEmptySections or bindVideos are shown
        // again, so that each wiki starts from all-visible and hides only its own empty sections.
        int[] sectionIds = {R.id.videoContent, R.id.cleverUsesContainer, R.id.foodScienceContainer,
                R.id.selectContainer, R.id.relatedIngredientsContainer, R.id.tipsContainer, R.id.videoContainer,
                R.id.seasonalityContainer, R.id.healthContainer, R.id.healthBenefitImage};
        for (int id : sectionIds) {
            findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    /**
     * With showContent false, as after a like or unlike, the response passes only through the base
     * callback's checks and the page is left as it is. A failure still goes to reportLoadFailure
     * in both modes.
     */
    private void loadWiki(final boolean showContent) {
        Logger.log("Auth:" + token);
        WikiService.getInstance().getWiki(wikiId, token, new ApiCallback<Wiki>() {
            @Override
            public void onSuccess(Wiki loadedWiki, Response<Wiki> response) {
                super.onSuccess(loadedWiki, response);
                super.checkResponse(response);
                if (showContent) {
                    // A successful response with a null body counts as a load failure, and nothing
                    // is bound.
                    if (loadedWiki != null) {
                        wiki = loadedWiki;
                        populateWiki();
                        // Set after populateWiki returns, so scroll tracking starts only once the
                        // content is in place.
                        contentReady = true;
                    } else {
                        reportLoadFailure();
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                reportLoadFailure();
            }
        });
    }

    /**
     * Each section header is an included layout that reuses the id listHeadTxt, so the lookup
     * first finds the header container and then searches inside it.
     */
    private void initViews() {
        //list head title
        ((TextView) findViewById(R.id.videoHead).findViewById(R.id.listHeadTxt))
                .setText(getString(R.string.how_to_videos));
        ((TextView) findViewById(R.id.seasonalityHead).findViewById(R.id.listHeadTxt))
                .setText(getString(R.string.seasonality));
        ((TextView) findViewById(R.id.storeHead).findViewById(R.id.listHeadTxt))
                .setText(getString(R.string.select_store));
        ((TextView) findViewById(R.id.tipHead).findViewById(R.id.listHeadTxt))
                .setText(getString(R.string.cooking_tips));
        ((TextView) findViewById(R.id.coverHead).findViewById(R.id.listHeadTxt))
                .setText(getString(R.string.clever_uses));
        ((TextView) findViewById(R.id.healthHead).findViewById(R.id.listHeadTxt))
                .setText(getString(R.string.health_benefits));
        ((TextView) findViewById(R.id.foodScienceHead).findViewById(R.id.listHeadTxt))
                .setText(getString(R.string.food_science));

        // The listener is attached once, and its counters are reset per wiki through resetState.
        scrollView.setScrollViewListener(new ObserveScrollView.ScrollListener() {
            @Override
            public void onScrolled(boolean scrollToBottom) {
                // The first scroll after the content is ready counts as the impression event.
                if (contentReady && !impressionTracked) {
                    impressionTracked = true;
                    AnalyticsManager.getInstance().trackWikiScroll(wikiId);
                }
                // The bottom-reached event is sent at most once per wiki, and only when the scroll
                // view reports that it reached the bottom.
                if (contentReady && scrollToBottom && !scrollTracked) {
                    scrollTracked = true;
                    AnalyticsManager.getInstance().trackWikiScrollToBottom(wikiId);
                }
            }
        });

        // Like, share and back all go to this activity's onClick, which tells them apart by view
        // id.
        findViewById(R.id.topBar).findViewById(R.id.like).setOnClickListener(this);
        findViewById(R.id.topBar).findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.topBar).findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * Requires wiki to be set. The bind helpers append to containers emptied by clearSections, so
     * calling this twice without a reset would duplicate rows.
     */
    private void populateWiki() {

        // Stored in a field because every bind helper inflates its rows with it, so it must be set
        // before any of them runs.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //header
        bindHeader();
        //ingredient list
        bindOpening();
        //video list
        try {
            // An exception while binding videos is caught, so the remaining sections still bind
            // and the page is still revealed.
            bindVideos();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //seasonality
        Seasonality seasonality = wiki.getSeasonality();
        ((TextView) findViewById(R.id.seasonalityContent)).setText(seasonality.getSeasonal(this));

        //prep and storage
        List<Contents> prep_and_storages = wiki.getPrep_and_storages();
        // Each bullet row gets a "• " prefix and the shared layout params with a bottom margin.
        LinearLayout prepStorageContents = findViewById(R.id.storeContent);
        for (Contents content : prep_and_storages) {
            // Inflated with no parent; the layout params are supplied in addView instead.
            TextView child = (TextView) inflater.inflate(R.layout.element_wiki_content, null);
            child.setText("\u2022 " + content.getContent());
            prepStorageContents.addView(child, createContentLayoutParams());
        }

        //tips
        bindTips();

        //clever uses
        List<Contents> clever_usages = wiki.getClever_usages();
        LinearLayout cleverUsesContents = findViewById(R.id.usesContent);
        for (Contents content : clever_usages) {
            TextView child = (TextView) inflater.inflate(R.layout.element_wiki_content, null);
            child.setText("\u2022 " + content.getContent());
            cleverUsesContents.addView(child, createContentLayoutParams());
        }

        //health benefits
        bindHealthBenefits();

        //food science
        List<Contents> food_sciences = wiki.getFood_sciences();
        LinearLayout foodScienceContents = findViewById(R.id.scienceContent);
        for (Contents content : food_sciences) {
            TextView child = (TextView) inflater.inflate(R.layout.element_wiki_content, null);
            child.setText("\u2022 " + content.getContent());
            foodScienceContents.addView(child, createContentLayoutParams());
        }

        //related ingredients
        bindRelatedIngredients();

        //related recipes
        List<RelatedRecipes> related_recipes = wiki.getRelated_recipes();
        LinearLayout relatedRecipesContent = findViewById(R.id.relatedRecipesContent);

        // Recipe cards are added without explicit layout params, so the inflated layout's own root
        // settings apply.
        for (final RelatedRecipes recipe : related_recipes) {
            RelativeLayout child = (RelativeLayout) inflater.inflate(R.layout.element_might_like, null);
            bindRecipeCard(this, child, recipe);
            relatedRecipesContent.addView(child);
        }
        // Captured once for the listener; the same keyword is passed both as the result screen's
        // title and as its search term.
        final String searchKeyword = wiki.getSearch_keyword();
        ((TextView) findViewById(R.id.searchRecipes)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsManager.getInstance().trackWikiSearchRecipes(wikiId);
                        ActivityRouter.getInstance().
                                putExtra("title", searchKeyword).
                                putExtra("search_keywords", searchKeyword).
                                setTarget(RecipeResultActivity.class).start(WikiActivity.this);
                    }
                });

        // Runs after binding, so sections whose lists came back empty collapse before the scroll
        // view is shown.
        hideEmptySections(wiki);

        scrollView.setVisibility(View.VISIBLE);
        // Resets to the top so that a wiki loaded through onNewIntent does not open at the
        // previous scroll position.
        scrollView.scrollToPosition(0, 0);

        wikiLoaded = true;
    }

    /**
     * The like icon reflects the server's liked flag; after that, onClick and its callbacks swap
     * the icon.
     */
    private void bindHeader() {
        ImageView likeIcon = findViewById(R.id.like);
        if (wiki.getLiked()) {
            likeIcon.setImageResource(R.drawable.icon_like_active);
        } else {
            likeIcon.setImageResource(R.drawable.icon_like_grey);
        }
        ImageView imageView = findViewById(R.id.wikiHead).findViewById(R.id.bgImage);
        ProgressBar loadView = findViewById(R.id.wikiHead).findViewById(R.id.loadView);
        String imageUrl = wiki.getImage_url();
        ImageLoader.getInstance().displayWithProgress(imageUrl, imageView, loadView);

        // Kept in a field so that updateLikeState can rewrite the count without looking the view
        // up again.
        likeCountView = findViewById(R.id.wikiHead).findViewById(R.id.likeCounts);
        // The count picks the plural form and also fills the format argument. For example, 1
        // selects the "one" form and 5 selects the "other" form, each with the number inserted.
        String likeCount = getResources().
                getQuantityString(R.plurals.likes, wiki.getNum_likes(), wiki.getNum_likes());
        ViewUtils.setText(likeCountView, likeCount);

        TextView title = findViewById(R.id.wikiHead).findViewById(R.id.titleText);
        ViewUtils.setText(title, wiki.getTitle());
    }

    /**
     * The opening section's header shows the wiki title rather than a fixed string.
     */
    private void bindOpening() {
        final TextView header = findViewById(R.id.ingredientsHead).findViewById(R.id.listHeadTxt);
        header.setText(wiki.getTitle());
        LinearLayout ingredientContent = findViewById(R.id.openingContent);

        List<Contents> contents = wiki.getContents();
        for (Contents content : contents) {
            TextView child = (TextView) inflater.inflate(R.layout.element_wiki_content, null);
            child.setText("\u2022 " + content.getContent());
            ingredientContent.addView(child, createContentLayoutParams());
        }

    }

    /**
     * Builds one row per video. An empty list hides only videoContent here; hideEmptySections
     * hides the outer videoContainer as well.
     */
    private void bindVideos() {
        LinearLayout videoContent = findViewById(R.id.videoContent);
        List<Videos> videoList = wiki.getVideos();
        if (videoList.size() == 0) {
            videoContent.setVisibility(View.GONE);
        } else {
            for (final Videos video : videoList) {
                View child = VideoBinding.inflate(inflater, null).getRoot();
                RelativeLayout clickContent = child.findViewById(R.id.mainVideoContent);
                TextView videoTitle = child.findViewById(R.id.titleText);
                ViewUtils.setText(videoTitle, video.getTitle());

                final String url = video.getYoutube_url();
                final String api = getString(R.string.youtube_id);
                // A row with an empty URL is hidden but still set up and added, so its thumbnail
                // and click listeners are still attached.
                if (StringUtils.isEmpty(url)) {
                    child.setVisibility(View.GONE);
                }
                final RelativeLayout shadow = child.findViewById(R.id.videoShadow);
                final YouTubeThumbnailView youTubeThumbnailView = child.findViewById(R.id.youtubeThumbnail);
                // On a thumbnail error the thumbnail view is hidden and the shadow overlay stays
                // visible; on a successful load both are shown.
                final YouTubeThumbnailLoader.OnThumbnailLoadedListener onThumbnailLoadedListener =
                        new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                            @Override
                            public void onThumbnailError(YouTubeThumbnailView view,
                                                         YouTubeThumbnailLoader.ErrorReason
                                                                 errorReason) {
                                view.setVisibility(View.GONE);
                                shadow.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onThumbnailLoaded(YouTubeThumbnailView view, String s) {
                                view.setVisibility(View.VISIBLE);
                                shadow.setVisibility(View.VISIBLE);
                            }
                        };

                // Initialization completes asynchronously. On success the loader is pointed at the
                // video id taken from the URL and stored, so that releaseResources can free it.
                youTubeThumbnailView.initialize(api,
                        new YouTubeThumbnailView.OnInitializedListener() {
                            @Override
                            public void onInitializationSuccess(YouTubeThumbnailView
                                                                        youTubeThumbnailView, YouTubeThumbnailLoader
                                                                        youTubeThumbnailLoader) {
                                youTubeThumbnailLoader.setVideo(StringUtils.getYoutubeVideoId(url));
                                youTubeThumbnailLoader.setOnThumbnailLoadedListener(onThumbnailLoadedListener);
                                // The map is set to null by releaseResources, so it is created
                                // again if a thumbnail initializes after that.
                                if (thumbnailLoaders == null) {
                                    thumbnailLoaders = new HashMap<>();
                                }
                                thumbnailLoaders.put(youTubeThumbnailView, youTubeThumbnailLoader);
                            }

                            @Override
                            public void onInitializationFailure(YouTubeThumbnailView
                                                                        youTubeThumbnailView, YouTubeInitializationResult
                                                                        youTubeInitializationResult) {
                                // If the YouTube service cannot initialize, tapping the shadow
                                // opens the raw URL through NavigationManager's "website" target
                                // instead.
                                shadow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NavigationManager.getInstance().navigate(new WeakReference<Context>(WikiActivity
                                                .this), "WikiActivity",
                                                "website",
                                                url);
                                    }
                                });
                            }

                        });

                // A tap plays the video in the standalone player, starting at 100 ms with autoplay
                // on and lightbox mode off.
                clickContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsManager.getInstance().trackWikiVideoClick(wikiId, url);
                        Intent intent = YouTubeStandalonePlayer.createVideoIntent(WikiActivity.this, api,
                                StringUtils.getYoutubeVideoId(url), 100, true, false);
                        startActivity(intent);
                    }
                });
                videoContent.addView(child);
            }
        }

    }

    /**
     * Tips alternate between two bubble backgrounds by index: 0 gets tip_left, 1 gets tip_right, 2
     * gets tip_left again.
     */
    private void bindTips() {

        final List<Contents> tips = wiki.getTips();
        LinearLayout tipsContent = findViewById(R.id.tipsContent);

        for (int i = 0; i < tips.size(); i++) {
            Contents content = tips.get(i);
            TextView tipView = (TextView) TipBinding.inflate(inflater, null).getRoot();
            ViewUtils.setText(tipView, content.getContent());
            if (i % 2 != 0) {
                tipView.setBackgroundResource(R.drawable.tip_right);
            } else {
                tipView.setBackgroundResource(R.drawable.tip_left);
            }
            tipsContent.addView(tipView, createContentLayoutParams());
        }

    }

    /**
     * Each benefit's text is added without a bullet. The image and label views are single shared
     * views, so each benefit overwrites them and the last one decides. For example, if the first
     * benefit has an image URL and the second has none, the image ends up hidden.
     */
    private void bindHealthBenefits() {
        List<HealthBenefits> health_benefits = wiki.getHealth_benefits();
        LinearLayout healthContent = findViewById(R.id.healthContent);

        for (HealthBenefits benefits : health_benefits) {
            List<Contents> contents = benefits.getContents();
            for (Contents content : contents) {
                TextView child = (TextView) inflater.inflate(R.layout.element_wiki_content, null);
                child.setText(content.getContent());
                healthContent.addView(child, createContentLayoutParams());
            }
            ImageView imageView = findViewById(R.id.healthBenefitImage);
            String content_image_url = benefits.getContent_image_url();
            // An empty URL hides the image; nothing in this method makes it visible again, apart
            // from clearSections on the next reset.
            if (!StringUtils.isEmpty(content_image_url)) {
                ImageLoader.getInstance().display(content_image_url, imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
            TextView textView = findViewById(R.id.healthBenefitName);
            String content_image_label = benefits.getContent_image_label();
            // An empty label still goes through setText with "", so a label from an earlier
            // benefit is cleared.
            if (StringUtils.isEmpty(content_image_label)) {
                content_image_label = "";
            }
            textView.setText(content_image_label);
        }

    }

    /**
     * Each related wiki becomes a card whose cover tap reports the click and then navigates to
     * another WikiActivity for the related id.
     */
    private void bindRelatedIngredients() {
        List<RelatedWikis> related_wikis = wiki.getRelated_wikis();
        LinearLayout ingredientContent = findViewById(R.id.relatedIngredientsContent);

        for (RelatedWikis relatedWiki : related_wikis) {
            RelativeLayout child = (RelativeLayout) RelatedWikiBinding.inflate(inflater, null).getRoot();

            ImageView cover = child.findViewById(R.id.iv_recipes_item_cover);
            String coverUrl = relatedWiki.getImage_url();
            ImageLoader.getInstance().display(coverUrl, cover);

            TextView title = child.findViewById(R.id.titleText);
            TextView type = child.findViewById(R.id.type);
            // The type badge is the fixed word, uppercased with the device's default locale.
            type.setText("wiki".toUpperCase(Locale.getDefault()));
            title.setText(relatedWiki.getTitle());
            // Captured as final so that the click listener uses this card's id and not the loop's
            // last one.
            final int relatedId = relatedWiki.getRelated_id();
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AnalyticsManager.getInstance().trackWikiRelatedWikiClick(wikiId, relatedId);
                    NavigationManager.getInstance().navigate(new WeakReference<Context>(WikiActivity.this),
                            "WikiActivity",
                            "WikiActivity",
                            relatedId);
                }
            });
            ingredientContent.addView(child);
        }
    }

    /**
     * Each list that is empty collapses its whole container, heading included. The lists are
     * dereferenced directly, so each getter must return a non-null list.
     */
    private void hideEmptySections(Wiki wiki) {
        if (wiki.getClever_usages().isEmpty()) {
            findViewById(R.id.cleverUsesContainer).setVisibility(View.GONE);
        }
        if (wiki.getFood_sciences().isEmpty()) {
            findViewById(R.id.foodScienceContainer).setVisibility(View.GONE);
        }
        if (wiki.getPrep_and_storages().isEmpty()) {
            findViewById(R.id.selectContainer).setVisibility(View.GONE);
        }
        if (wiki.getRelated_wikis().isEmpty()) {
            findViewById(R.id.relatedIngredientsContainer).setVisibility(View.GONE);
        }
        if (wiki.getTips().isEmpty()) {
            findViewById(R.id.tipsContainer).setVisibility(View.GONE);
        }
        if (wiki.getVideos().isEmpty()) {
            findViewById(R.id.videoContainer).setVisibility(View.GONE);
        }
        // Seasonality is judged by its contents list, not by the text that was set from
        // getSeasonal.
        if (wiki.getSeasonality().getContents().isEmpty()) {
            findViewById(R.id.seasonalityContainer).setVisibility(View.GONE);
        }

        if (wiki.getHealth_benefits().isEmpty()) {
            findViewById(R.id.healthContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Full-width rows with a bottom margin of margin_default between consecutive items.
     */
    private LinearLayout.LayoutParams createContentLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.margin_default));
        return lp;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.like:
                // The like tap is reported before the login check, so it is counted even when
                // nothing else happens.
                AnalyticsManager.getInstance().trackWikiLike(wikiId);
                //if user is not logged in, do nothing
                if (StringUtils.isEmpty(token) || !UserSession.checkLogin(this)) {
                    return;
                }

                final ImageView likeIconView = (ImageView) v;
                // A tap that arrives before the first load has finished has no wiki to toggle.
                if (wiki == null) {
                    return;
                }
                if (!wiki.getLiked()) {
                    // The icon flips before the request, but the count and liked flag change only
                    // on success. After a failure the icon is set back to the old state, for an
                    // unlike too.
                    likeIconView.setImageResource(R.drawable.icon_like_active);
                    WikiService.getInstance().likeWiki(wikiId, token, new ApiCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody responseBody, Response<ResponseBody> response) {
                            super.onSuccess(responseBody, response);

                            // A missing response or body is treated as a failed like, and the icon
                            // goes back to grey.
                            if (response == null || response.body() == null) {
                                likeIconView.setImageResource(R.drawable.icon_like_grey);
                                return;
                            }

                            Logger.log("[WikiActivity.class] " +
                                    "like -> onSuccess(Response<ResponseBody> response)  code: "
                                    + response.code()
                                    + "   string " + response.toString());
                            if (response.isSuccessful()) {
                                updateLikeState(true);
                                // Re-requests the wiki in the background without rebinding; the
                                // count has already been updated locally by updateLikeState.
                                loadWiki(false);
                                // Posted after each successful like and each successful unlike.
                                ProfileManager.getInstance().post(new ProfileEvent(11));
                            } else {
                                likeIconView.setImageResource(R.drawable.icon_like_grey);
                            }
                        }

                        @Override
                        public void onFailed(String message) {
                            Logger.log("[WikiActivity.class] like -> onFailed(String message)  " + message);
                            likeIconView.setImageResource(R.drawable.icon_like_grey);
                            super.onFailed(message);
                        }
                    });
                } else {
                    // The unlike path mirrors the like path: the icon turns grey first and is
                    // restored to active if the request does not succeed.
                    likeIconView.setImageResource(R.drawable.icon_like_grey);
                    WikiService.getInstance().unlikeWiki(wikiId, token, new ApiCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody responseBody, Response<ResponseBody> response) {
                            super.onSuccess(responseBody, response);
                            // Only status 204 counts as a successful unlike; any other 2xx status
                            // restores the active icon.
                            if (response.isSuccessful() && response.code() == 204) {
                                updateLikeState(false);
                                ProfileManager.getInstance().post(new ProfileEvent(11));
                                loadWiki(false);
                            } else {
                                likeIconView.setImageResource(R.drawable.icon_like_active);
                            }
                        }

                        @Override
                        public void onFailed(String message) {
                            likeIconView.setImageResource(R.drawable.icon_like_active);
                            super.onFailed(message);
                        }
                    });
                }
                break;
            case R.id.share:
                AnalyticsManager.getInstance().trackWikiShare(wikiId);
                shareWiki();
                break;
            case R.id.back:
                AnalyticsManager.getInstance().trackWikiBack(wikiId);
                finish();
                break;
        }
    }

    /**
     * Adjusts the liked flag and count locally instead of waiting for a reload. For example, 7
     * likes become 8 after a like and go back to 7 after an unlike, and the plural text is rebuilt
     * each time.
     */
    private void updateLikeState(boolean like) {
        wiki.setLiked(like);
        if (like) {
            wiki.setNum_likes(wiki.getNum_likes() + 1);
        } else {
            wiki.setNum_likes(wiki.getNum_likes() - 1);
        }
        String likeCount = getResources().getQuantityString(R.plurals.likes, wiki.getNum_likes(), wiki.getNum_likes());
        likeCountView.setText(likeCount);
    }

    /**
     * Does nothing before a wiki is loaded. Otherwise it resolves the share URL first and starts
     * the share intent only in the success callback.
     */
    private void shareWiki() {
        if (wiki != null) {
            ShareService.getInstance().fetchShareUrl(wiki.getShare_url(), new ShareService.ShareCallback() {
                @Override
                public void onSuccess(String url) {
                    Intent intent = ShareIntentFactory.createShareIntent(wiki, url);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Here context is the activity. Recipe taps are ignored when the recipe id is 0, while avatar
     * taps have no such check.
     */
    private void bindRecipeCard(final Context context, View root, final RelatedRecipes recipe) {
        final ImageView coverImage = root.findViewById(R.id.image);
        ProgressBar loadView = root.findViewById(R.id.loadView);
        String coverUrl = recipe.getRecipe_cover_pic_url();
        // Shows the progress bar while the cover image loads; the crop scale type is set on the
        // view right after.
        ImageLoader.getInstance().displayWithProgress(coverUrl, coverImage, loadView);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recipe == null || recipe.getRecipe_id() == 0) {
                    return;
                }
                AnalyticsManager.getInstance().trackWikiRecipeClick(wikiId, recipe.getRecipe_id());
                NavigationManager.getInstance().navigate(new WeakReference<Context>(WikiActivity.this), "WikiActivity", "PreviewActivity", recipe.getRecipe_id());
            }
        });

        TextView title = root.findViewById(R.id.title);
        ViewUtils.setText(title, recipe.getRecipeName());

        TextView userName = root.findViewById(R.id.userName);
        ViewUtils.setText(userName, recipe.getUserName());

        ImageView profileImage = root.findViewById(R.id.profileImage);
        String profileImageUrl = recipe.getUser_photo_url();
        ImageLoader.getInstance().displayAvatar(profileImageUrl, profileImage);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().trackWikiProfileClick(wikiId, recipe.getUser_id());
                // Passes both the recipe author's user id and the current wiki id to the profile
                // screen.
                NavigationManager.getInstance().navigate(new WeakReference<Context>(context), "WikiActivity",
                        "ProfileActivity",
                        recipe.getUser_id(),
                        wikiId);
            }
        });
        // Adds touch feedback to the avatar alongside its click listener.
        profileImage.setOnTouchListener(new TouchFeedbackListener());
    }

    @Override
    protected void onDestroy() {
        // The video rows are hidden before the thumbnail loaders are released below.
        findViewById(R.id.videoContent).setVisibility(View.GONE);
        // Released before super.onDestroy; if onBackPressed already released them, the null map is
        // skipped.
        this.releaseResources();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // startTime is set in onCreate and again in onRestart. Each onStop reports the time since
        // the last start. For example, a stop at 90 after a start at 30 reports 60.
        int stayTime = TimeUtils.now() - startTime;
        // Reported on every stop, so a single visit can produce several stay-time events.
        AnalyticsManager.getInstance().trackWikiStayTime(wikiId, stayTime);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Opens a new window so that the next onStop measures only this visible period.
        startTime = TimeUtils.now();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate, a missing extra here leaves the id as 0 and the load goes ahead with
        // it.
        wikiId = intent.getIntExtra("wikiID", 0);
        // Reuses this activity for the new wiki; the listeners set in initViews stay attached.
        resetState();
    }

    /**
     * Sends a report only after a wiki has been populated in this activity, so a failure on the
     * very first load sends nothing.
     */
    public void reportLoadFailure() {
        if (wikiLoaded) {
            // The report carries the user id and wiki id; the level string is passed to
            // ShareService exactly as written.
            String info = "[uid:" + UserSession.getUserId() + "][wiki_load_failed" +
                    "][WikiActivity][onCreate]" +
                    "-------wiki_id:" + wikiId;
            ShareService.getInstance().report(info, "WARING");
        }
    }

    private LayoutInflater inflater;
    public Wiki wiki;
    public int wikiId;
    private TextView likeCountView;
    private String token;
    /**
     * Keyed by thumbnail view, so each loader can be released once; bindVideos fills it and
     * releaseResources empties it.
     */
    private Map<YouTubeThumbnailView, YouTubeThumbnailLoader> thumbnailLoaders = new HashMap<>();
    private Map<Integer, View> cachedViews = new HashMap<>();

    /**
     * Releases every stored thumbnail loader and then drops the map. Because the map is set to
     * null, a second call, as from onBackPressed followed by onDestroy, skips the loop.
     */
    public void releaseResources() {

        if (thumbnailLoaders != null) {
            for (YouTubeThumbnailLoader loader : thumbnailLoaders.values()) {
                loader.release();
            }
            thumbnailLoaders.clear();
            thumbnailLoaders = null;
        }

        if (cachedViews != null) {
            cachedViews = null;
        }
    }

    /**
     * Loaders are released as soon as back is pressed, before the destroy callback runs.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releaseResources();
        finish();
    }

}
