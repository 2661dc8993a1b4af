/*
 * Shows a recipe's comments in a paged list and lets the user rate and post comments, or delete or
 * report them. onCreate binds the views, reads the recipe id, sets up the list, editor and star
 * controls, and asks the presenter for the first page of 10. The presenter answers through the
 * RecipeRateView callbacks, which update the list, the running comment count and the page counter.
 * The count and the first three comments are written back into RecipeCache on delete and, once a
 * page has loaded, on back press. EventBus events are received only between onStart and onStop.
 */
package com.dorrara.dorrara.activity;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.bean.recipe.UserComment;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.event.MessageEvent;
import com.dorrara.basiclibrary.mvp.presenter.RecipeRatePresenter;
import com.dorrara.basiclibrary.mvp.view.RecipeRateView;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxRecipeAPI;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.recipe.RecipeCache;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.TimeUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.CustomLoadMoreView;
import com.dorrara.dorrara.view.TouchFeedbackListener;
import com.dorrara.dorrara.view.dialog.DailySubmitDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecipeCommentActivity extends BaseActivity2 implements RecipeRateView {
    /**
     * Next page to request, starting at 1; onCommentsLoaded advances it and holds it on the last
     * page.
     */
    private int page = 1;
    private int recipeId;
    private RecipeRatePresenter commentPresenter;
    /**
     * Total shown in the title: seeded from the cached recipe, replaced by the server's max on
     * each page load, and moved by one on post or delete.
     */
    private int commentCount = 0;
    /**
     * Set once any page has loaded; onBackPressed writes the cache only then, so a screen whose
     * comments never loaded doesn't overwrite the cached top comments.
     */
    private boolean commentsLoaded = false;

    /**
     * Star rating from 1 to 5 picked in the editor, or 0 when none is picked; sent with the next
     * comment and reset after submitting.
     */
    private int selectedRating;

    private CommentQuickAdapter commentAdapter;
    private List<ImageView> starViews;
    private ArrayList<UserComment> comments = new ArrayList<UserComment>();


    @BindView(R.id.topBarTitle)
    TextView topBarTitle;
    @BindView(R.id.editComment)
    EditText editComment;
    @BindView(R.id.viewStarts)
    LinearLayout viewStarts;
    @BindView(R.id.commentArea)
    RelativeLayout commentArea;
    @BindView(R.id.sendsComment)
    ImageView sendButton;
    @BindView(R.id.commentLists)
    RecyclerView commentsRecycleView;
    @BindView(R.id.loading)
    ProgressBar loadingView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        DataBindingUtil.setContentView(this, R.layout.activity_preview_comment);
        ButterKnife.bind(this);
        getWindow().setBackgroundDrawable(null);


        commentsLoaded = false;
        recipeId = getIntent().getIntExtra("recipeID", 0);

        setupViews();
        // setupViews runs first, but its load-more listener reads commentPresenter only when the
        // list asks for more, by which time it is assigned here.
        commentPresenter = new RecipeRatePresenter(RxApiFactory.create(RxRecipeAPI.class), recipeId, this);
        commentPresenter.loadComments(page, 10);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onStart from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pairs with onStart, so no bus events reach the screen while it is stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commentPresenter != null) {
            commentPresenter.unsubscribe();
        }
    }

    private void setupViews() {
        // Without a cached recipe the title starts from 0 until the first page reports the real
        // total.
        Recipe recipe = RecipeCache.getInstance().get(recipeId);
        if (recipe != null) {
            commentCount = recipe.getNum_comments();
        }
        updateCommentCount(commentCount);
        // The star picker stays hidden until the editor gets focus or a tap, and hides again when
        // focus leaves.
        viewStarts.setVisibility(View.GONE);

        editComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    viewStarts.setVisibility(View.VISIBLE);
                } else{
                    viewStarts.setVisibility(View.GONE);
                }
            }
        });
        editComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewStarts.setVisibility(View.VISIBLE);
                commentArea.setBackground(new ColorDrawable(ResourceUtils.getColor(R.color.white)));
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentsRecycleView.setLayoutManager(layoutManager);
        commentsRecycleView.setNestedScrollingEnabled(false);

        commentAdapter = new CommentQuickAdapter(R.layout.element_recipe_comment, comments);
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the current value of page, which onCommentsLoaded has already moved
                // past the last loaded one.
                commentPresenter.loadComments(page, 10);
            }
        }, commentsRecycleView);
        commentAdapter.setLoadMoreView(new CustomLoadMoreView());
        commentAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UserComment comment = (UserComment) adapter.getItem(position);
                // The action button means Delete on the user's own comments and Report on others,
                // matching bindComment's label; a tap on Report by a logged-out user does nothing.
                if (comment.getUser().getId() == UserSession.getUserId()) {
                    //delete
                    commentPresenter.deleteComment(recipeId, comment);
                } else {
                    if (UserSession.isLoggedIn()) {
                        commentPresenter.flagComment(comment);
                    }
                }
            }
        });

        commentsRecycleView.setAdapter(commentAdapter);

        sendButton.setOnTouchListener(new TouchFeedbackListener());
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitComment();
            }
        });


        // The editor's stars are looked up directly rather than through @BindView; list order is
        // the rating order.
        starViews = new ArrayList<>();
        starViews.add((ImageView) findViewById(R.id.star1));
        starViews.add((ImageView) findViewById(R.id.star2));
        starViews.add((ImageView) findViewById(R.id.star3));
        starViews.add((ImageView) findViewById(R.id.star4));
        starViews.add((ImageView) findViewById(R.id.star5));

        for (int i = 0; i < starViews.size(); i++) {
            // One-based rating for this star: tapping the third star sets 3, paints stars 0 to 2
            // active and stars 3 to 4 grey.
            final int index = i + 1;
            ImageView starView = starViews.get(i);
            starView.setOnTouchListener(new TouchFeedbackListener());
            starView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedRating = index;
                    for (int j = 0; j < index; j++) {
                        starViews.get(j).setImageResource(R.drawable.star_rate_active);
                    }

                    for (int j = index; j < starViews.size(); j++) {
                        starViews.get(j).setImageResource(R.drawable.star_rate_grey);
                    }
                }
            });
        }
    }

    public void submitComment() {
        // When checkLogin returns false, nothing is cleared and the text stays in the editor.
        if (getActivityHelper().checkLogin(RecipeCommentActivity.this)) {
            // Text is read before the editor is cleared; the stars are repainted grey to match the
            // rating reset below.
            String text = editComment.getText().toString().trim();
            editComment.setText("");
            editComment.clearFocus();
            for (int i = 0; i < starViews.size(); i++) {
                starViews.get(i).setImageResource(R.drawable.star_rate_grey);
            }
            ViewUtils.hideKeyboard(RecipeCommentActivity.this);
            viewStarts.setVisibility(View.GONE);
            // For example, tapping star 4 and typing " Nice " posts rating 4 with the text "Nice".
            postComment(selectedRating, text, recipeId);
            // The stars are greyed: the next comment starts with no rating.
            selectedRating = 0;
        }
    }

    public void updateCommentCount(int count) {
        String value = StringUtils.pluralize(count, ResourceUtils.getString(R.string.count_comment), ResourceUtils.getString(R.string.counts_comment));
        ViewUtils.setText(topBarTitle, value);
    }

    private void saveRecipeComments() {
        Recipe recipe = RecipeCache.getInstance().get(recipeId);
        if (recipe != null) {
            // Keeps at most three comments in the cached recipe: with 7 loaded, items 0 to 2 are
            // copied into a new list; with 3 or fewer, the backing list itself is stored.
            if (commentAdapter.getData().size() > 3) {
                ArrayList<UserComment> top3Comments = new ArrayList<UserComment>();
                for (int i = 0; i < 3; i++) {
                    top3Comments.add(commentAdapter.getData().get(i));
                }
                recipe.top_comments = top3Comments;
            } else {
                recipe.top_comments = comments;
            }
            // The cached recipe also gets the current total, so its count matches the title.
            recipe.num_comments = commentCount;
            RecipeCache.getInstance().put(recipe);
        }
    }

    public void postComment(int starNum, String comment, int recipe_id) {
        // Blank text is refused with a toast before the analytics event and spinner, so no request
        // is made.
        if (StringUtils.isEmpty(comment)) {
            ToastUtils.showError("Please write your comment");
            return;
        }
        AnalyticsManager.getInstance().logCommentPosted(recipe_id);
        loadingView.setVisibility(View.VISIBLE);
        commentPresenter.postComment(starNum, comment);
    }

    @Override
    public void onCommentsLoaded(ListResponse<UserComment> response, int max, boolean is_last_page) {
        loadingView.setVisibility(View.GONE);
        commentsLoaded = true;
        // Ends the current load-more state before the new rows are appended.
        commentAdapter.loadMoreComplete();
        commentAdapter.addData(response.results);

        // max is taken as the full comment total, not the size of this page.
        commentCount = max;
        updateCommentCount(commentCount);
        // After page 1 loads with more remaining, page becomes 2 for the next request; on the last
        // page the increment is undone and load-more is switched off, so page stays at the page
        // just loaded.
        page++;

        if (is_last_page) {
            page--;
            commentAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onCommentPosted(UserComment comment, boolean is_posted) {
        loadingView.setVisibility(View.GONE);

        if (is_posted) {
            commentCount++;
            updateCommentCount(commentCount);
            // A new comment goes to the top of the list, and the list scrolls there so the user
            // sees it.
            commentsRecycleView.scrollToPosition(0);
            commentAdapter.addData(0, comment);

            // A size of 1 means the list was empty before this post, so the load-more footer is
            // closed.
            if (commentAdapter.getData().size() == 1) {
                commentAdapter.loadMoreEnd();
            }

            // The credits dialog appears only when the build enables the market page and the
            // server returned credits.
            if (ResourceUtils.getBoolean(R.bool.show_market_page)) {
                if (comment.credits != null)
                    new DailySubmitDialog(this, R.style.DailyLoginDialog, comment.credits).show();
            }
        }
    }

    @Override
    public void onCommentFlagged(UserComment comment, boolean is_flagged) {
        // Finds the stored row through indexOf, which compares with UserComment.equals, and marks
        // it with the server's flag state; the thank-you toast appears only when flagging
        // succeeded.
        UserComment userComment = commentAdapter.getData().get(commentAdapter.getData().indexOf(comment));
        userComment.is_flagged = is_flagged;

        if (is_flagged) {
            ToastUtils.showInfo("Thank you for your report");
        }
    }

    @Override
    public void onCommentDeleted(UserComment comment) {
        int position = commentAdapter.getData().indexOf(comment);
        // A delete writes the cache at once rather than waiting for back press, so the cached top
        // comments and count reflect the removal right away.
        commentAdapter.remove(position);

        commentCount--;
        updateCommentCount(commentCount);

        saveRecipeComments();
    }

    /**
     * MAIN delivery runs the handler on the UI thread, where the toast can be shown; code 1 gets
     * the token failure message and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent != null) {
            if (messageEvent.getCode() == 1) {
                ToastUtils.showError(ResourceUtils.getString(R.string.token_401_failure));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Writes the cache only after at least one page has loaded, then clears the flag so it is
        // written once.
        if (commentsLoaded) {
            saveRecipeComments();
            commentsLoaded = false;
        }

        AnalyticsManager.getInstance().logCommentsExited(recipeId);

        finish();
    }

    /**
     * An inner class so rows can use the activity's helper and navigator and pass the activity as
     * the context.
     */
    public class CommentQuickAdapter extends BaseQuickAdapter<UserComment, CommentQuickAdapter.RecipeCommentHolder> {

        public CommentQuickAdapter(int layoutResId, List<UserComment> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(RecipeCommentHolder helper, UserComment item) {
            bindComment(helper, item);
        }

        /**
         * Recycled rows are rebound from scratch, so every setting, including star visibility and
         * the action colour, is made again for each comment.
         */
        protected void bindComment(RecipeCommentHolder holder, final UserComment comment) {
            holder.profileImage.setOnTouchListener(new TouchFeedbackListener());
            holder.profileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().loadAvatar(comment.user.photo_url, holder.profileImage);
            holder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a weak reference to the activity is handed to the navigator, which
                    // opens the commenter's profile by user id.
                    getActivityHelper().getNavigator().navigate(new WeakReference<Context>(RecipeCommentActivity.this), "PreviewCommentActivity", "ProfileActivity", comment.user.getUser_id());
                }
            });

            holder.userName.setText(comment.user.full_name);
            holder.comments.setText(comment.text);

            //Setup Star
            List<ImageView> stars = new ArrayList<>();
            stars.add(holder.starO);
            stars.add(holder.starT);
            stars.add(holder.starTh);
            stars.add(holder.starF);
            stars.add(holder.starFi);

            // Shows the first cStar stars and hides the rest: 3 shows stars 1 to 3 and hides 4 and
            // 5, while 0 hides all five.
            int cStar = comment.star;
            for (int i = 0; i < stars.size(); i++) {
                if (i < cStar) {
                    (stars.get(i)).setVisibility(View.VISIBLE);
                    (stars.get(i)).setImageResource(R.drawable.star_rate_active);
                } else {
                    (stars.get(i)).setVisibility(View.GONE);
                }
            }

            // created_at is parsed to a timestamp and shown as elapsed time.
            long timeStamp = TimeUtils.parseTimestamp(comment.created_at);
            holder.timeTv.setText(TimeUtils.getTimeAgo(timeStamp));

            // Own comments get the primary colour and a Delete label, others the grey background
            // and Report; the same id test picks the action in setupViews.
            holder.actionContainerLL.setBackgroundColor(comment.getUser().getId() == UserSession.getUserId() ?
                    ResourceUtils.getColor(R.color.colorPrimary) : ResourceUtils.getColor(R.color.white_d8));
            holder.actionTv.setText(comment.getUser().getId() == UserSession.getUserId() ?
                    ResourceUtils.getString(R.string.delete) : ResourceUtils.getString(R.string.report));

            // Registers the action container with the adapter's child-click listener set in
            // setupViews.
            holder.addOnClickListener(R.id.container_recipe_comments_action);
        }

        public class RecipeCommentHolder extends BaseViewHolder {
            @BindView(R.id.container_recipe_comments_action)
            LinearLayout actionContainerLL;
            @BindView(R.id.tv_recipe_comments_action)
            TextView actionTv;
            @BindView(R.id.tv_recipe_comments_time)
            TextView timeTv;
            @BindView(R.id.tv_recipe_comments_content)
            TextView comments;
            @BindView(R.id.iv_recipe_comments_profile)
            ImageView profileImage;
            @BindView(R.id.tv_recipe_comments_username)
            TextView userName;
            @BindView(R.id.ll_recipe_comments_stars)
            LinearLayout starsView;
            @BindView(R.id.star1)
            ImageView starO;
            @BindView(R.id.star2)
            ImageView starT;
            @BindView(R.id.star3)
            ImageView starTh;
            @BindView(R.id.star4)
            ImageView starF;
            @BindView(R.id.star5)
            ImageView starFi;

            public RecipeCommentHolder(View itemView) {
                super(itemView);
                // Fills the @BindView fields from the row view through the holder's binding class.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
