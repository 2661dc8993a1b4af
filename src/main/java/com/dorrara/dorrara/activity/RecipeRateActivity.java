/*
 * Shows a rating screen for one recipe, where the user picks one to five stars, toggles
 * quick-review tiles, writes a comment and can follow the recipe's author. onCreate reads the
 * recipe id from the intent and takes the recipe from RecipeCache, loading it first when it is not
 * cached. initViews creates the presenter and wires every control, and it runs only once the
 * recipe is at hand. A submit needs a nonzero rating and a non-empty comment, and passes both with
 * the shared photo path to RecipeRatePresenter, which answers through onCommentPosted. Skipping,
 * and every ending that onCommentPosted reaches, go through finishWithResult.
 */
package com.dorrara.dorrara.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.bean.recipe.UserComment;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.basiclibrary.mvp.presenter.RecipeRatePresenter;
import com.dorrara.basiclibrary.mvp.view.RecipeRateView;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxRecipeAPI;
import com.dorrara.basiclibrary.network.api.rx.RxUsersAPI;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.common.event.RefreshEvent;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.manager.SessionManager;
import com.dorrara.dorrara.core.ApiEndpoints;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.core.callback.ApiCallback;
import com.dorrara.dorrara.data.user.QuickReview;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.profile.ProfileManager;
import com.dorrara.dorrara.recipe.RecipeCache;
import com.dorrara.dorrara.service.ApiService2;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.view.TouchFeedbackListener;
import com.dorrara.dorrara.view.dialog.DailySubmitDialog;
import com.dorrara.dorrara.view.dialog.DialogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class RecipeRateActivity extends BaseActivity2 implements RecipeRateView {

    /**
     * Recipe being rated; it stays null until the cache returns it, and initViews and the profile
     * helpers read it, so none of them may run before it is set.
     */
    protected Recipe recipe;

    private final int requestCode = 10010;
    protected int recipeId;
    /**
     * Author's user id, copied from the recipe in initViews; it is the target of the follow and
     * unfollow calls and of fetchFollowState.
     */
    protected int recipeOwnerId;
    /**
     * Follow state drawn by the follow icon; a tap flips it before any request is sent, and
     * fetchFollowState later overwrites it with the server's value.
     */
    protected boolean isFollowing;
    /**
     * Read from the "showSkip" extra with a default of false; when false the left label reads
     * "back" but still skips, and finishWithResult posts no RefreshEvent.
     */
    protected boolean showSkip;
    /**
     * Zero means no star has been picked; star taps set it to 1 through 5, and submitOrSkip
     * refuses to submit while it is zero.
     */
    protected int rating;
    protected EditText commentEdit;
    /**
     * Read from the "PhotoFileSharePath" extra; createIntent never sets it, so it is null when the
     * screen is opened that way, and it is passed to postComment as is.
     */
    protected String photoSharePath;
    private RecipeRatePresenter presenter;
    private ImageButton followButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        DataBindingUtil.setContentView(this, R.layout.activity_rate_recipe);
        isFollowing = false;
        rating = 0;
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // Expects the intent to carry extras, as createIntent provides; Bundle.getInt returns 0
        // when "id" is absent.
        recipeId = b.getInt("id");
        showSkip = b.getBoolean("showSkip", false);
        photoSharePath = intent.getStringExtra("PhotoFileSharePath");
        // When the cache has no entry, loadRecipe fetches the recipe and its callback stores it
        // before calling initViews, so no view is wired until the recipe exists.
        recipe = RecipeCache.getInstance().getRecipe(recipeId);

        if (recipe == null) {
            RecipeCache.getInstance().loadRecipe(recipeId, new RecipeCache.RecipeLoadCallback() {
                @Override
                public void onRecipeLoaded(Recipe recipe) {
                    RecipeRateActivity.this.recipe = recipe;
                    initViews();
                }
            });
        } else {
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is created only in initViews, so it is still null if the screen goes before
        // the recipe has loaded.
        if (presenter != null) {
            presenter.detach();
        }
    }

    /**
     * Wires every view from the loaded recipe; it must run only after recipe is set, because its
     * first step and the helpers it calls all read that recipe.
     */
    private void initViews() {
        // init presenter
        recipeOwnerId = recipe.getUserID();

        // The presenter is bound to this recipe id and to this view, and it reports postComment
        // results back through onCommentPosted.
        presenter = new RecipeRatePresenter(RxApiFactory.create(RxRecipeAPI.class), recipeId, this);
        findViewById(R.id.topBarView).setBackgroundResource(R.color.black_88_00);
        // top bar
         TextView mTitleView = findViewById(R.id.topBarTitle);
        mTitleView.setTextColor(ResourceUtils.getColor(R.color.white));
        mTitleView.setText(recipe.getRecipeName());
        TextView topbarLeftTxt = findViewById(R.id.topBarLeftText);
        topbarLeftTxt.setTextColor(ResourceUtils.getColor(R.color.white));
        topbarLeftTxt.setText(getString(R.string.skip));
        // Tapping the left label calls submitOrSkip(false), which clears the session manager and
        // finishes without sending anything.
        topbarLeftTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrSkip(false);
            }
        });
        if (!showSkip) {
            topbarLeftTxt.setText(R.string.back);
        }

        ImageView backgroundImg = findViewById(R.id.backgroundImage);
        backgroundImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        recipe.attachCoverPhoto(backgroundImg, true);

        //init followButton
        followButton = findViewById(R.id.followButton);
        if (!StringUtils.isFollowDisabled()) {
            followButton.setOnTouchListener(new TouchFeedbackListener());
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both follow and unfollow requests are sent only when the user is logged in.
                    if (UserSession.checkLoggedIn(RecipeRateActivity.this)) {
                        isFollowing = !isFollowing;
                        updateFollowIcon();

                        if (isFollowing) {
                            String url = ApiEndpoints.getBaseUrl(true);
                            ApiService2.getInstance().followUser(url, recipeOwnerId + "", new ApiCallback<ResponseBody>() {
                                @Override
                                public void onSuccess(ResponseBody baseResponse, Response rawResponse) {
                                    super.onSuccess(baseResponse, rawResponse);

                                    // Only status 201 counts as a follow; it then adds one to the
                                    // cached following_count of the signed-in user, and any other
                                    // code shows a toast.
                                    if (rawResponse.code() == 201) { // Success
                                        ProfileManager.getInstance().getUser(UserSession.getUserId()).following_count++;
                                    } else { // Failed
                                        ToastUtils.show(ResourceUtils.getString(R.string.following_failed));
                                    }
                                }
                            });
                        } else {
                            String url = ApiEndpoints.getBaseUrl(true);
                            ApiService2.getInstance().unfollowUser(url, recipeOwnerId + "", new ApiCallback() {
                                @Override
                                public void onResponse(Response rawResponse) {
                                    // Only status 204 counts as an unfollow; any other code is
                                    // ignored.
                                    if (rawResponse.code() == 204) { // Success
                                        ProfileManager.getInstance().onUnfollow();
                                    }
                                }
                            });
                        }
                    }
                }
            });

            // Loads the author's profile in the background so the icon can show the real follow
            // state.
            fetchFollowState(recipeOwnerId);
        } else {
            followButton.setVisibility(View.GONE);
        }

        loadProfileImage();

        bindProfileName();

        // setup star rating
        setupStarRating();

        // The quick-review grid takes 90% of the screen width, split evenly over its columns, and
        // the remaining 10% becomes equal side padding. For example, 1080 px with 3 columns gives
        // a 972 px grid, 324 px per column and 54 px padding on each side. A column count of 0 is
        // treated as 1.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        GridLayout quickReviewGrid = findViewById(R.id.quickReviewGrid);
        float screenWidth = displayMetrics.widthPixels;
        float gridWidth = screenWidth * 0.9f;
        float singleGridLayoutWidth = gridWidth / (quickReviewGrid.getColumnCount() != 0 ? quickReviewGrid.getColumnCount() : 1);
        int singleGridLayoutPadding = (int) (screenWidth - gridWidth) / 2;
        quickReviewGrid.setPadding(singleGridLayoutPadding, 0, singleGridLayoutPadding, 0);

        for (int i = 0; i < quickReviewGrid.getChildCount(); i++) {
            // Grid child i is paired with QuickReview entry i, so the order of children in the
            // layout and that index must agree.
            final QuickReview quickReview = QuickReview.getQuickReview(i);
            // Each tile starts off, so a pick left by a rating that was not sent goes too.
            if (quickReview.isSelected()) {
                quickReview.toggleSelected();
            }
            LinearLayout mLayout = (LinearLayout) quickReviewGrid.getChildAt(i);
            int w;
            int h = ResourceUtils.dpToPx(75);
            // Tablets get half a column per tile (162 px in the example above); every tile is 75
            // dp high.
            if (ResourceUtils.isTablet()) {
                w = (int) (singleGridLayoutWidth / 2);
            } else {
                w = (int) singleGridLayoutWidth;
            }
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(w, h));
            mLayout.setLayoutParams(lp);
            // The icon is found by the entry's view id across the whole activity, not only inside
            // this tile.
            final ImageView icon = findViewById(quickReview.getViewID());

            mLayout.setOnTouchListener(new TouchFeedbackListener());
            mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection lives in the QuickReview entry, and the icon is switched
                    // between its on and off images to match.
                    quickReview.toggleSelected();

                    if (quickReview.isSelected()) {
                        icon.setImageResource(quickReview.getResourceOnID());
                    } else {
                        icon.setImageResource(quickReview.getResourceOffID());
                    }
                }
            });
        }

        commentEdit = findViewById(R.id.commentText);

        View submitBtn = findViewById(R.id.submitButton);
        submitBtn.setOnTouchListener(new TouchFeedbackListener());
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs a logged-in user; otherwise the tap does nothing here.
                if (UserSession.checkLoggedIn(RecipeRateActivity.this)) {
                    submitOrSkip(true);
                }
            }
        });
    }

    protected void loadProfileImage() {
        ImageView profileImage = findViewById(R.id.profileImage);
        ImageLoader.getInstance().loadAvatar(recipe.getProfilePhotoAddress(false), profileImage);
    }

    protected void bindProfileName() {
        TextView profileName = findViewById(R.id.profileName);
        profileName.setText(recipe.getFullName());
    }

    /**
     * Links five star views in order. Tapping star n sets rating to n, paints stars 1 to n active
     * and the rest white; for example, tapping the third gives rating 3, with stars 1 to 3 active
     * and stars 4 and 5 white.
     */
    protected void setupStarRating() {
        final List<ImageView> stars = new ArrayList<>();
        stars.add((ImageView) findViewById(R.id.star1));
        stars.add((ImageView) findViewById(R.id.star2));
        stars.add((ImageView) findViewById(R.id.star3));
        stars.add((ImageView) findViewById(R.id.star4));
        stars.add((ImageView) findViewById(R.id.star5));

        for (int i = 0; i < stars.size(); i++) {
            // Each listener keeps its own final copy of the star's value, from 1 to 5.
            final int starValue = i + 1;
            ImageView starImage = stars.get(i);
            starImage.setOnTouchListener(new TouchFeedbackListener());
            starImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rating = starValue;

                    for (int j = 0; j < starValue; j++) {
                        ImageView starImage = stars.get(j);
                        starImage.setImageResource(R.drawable.icon_star_active);
                    }

                    for (int k = starValue; k < stars.size(); k++) {
                        ImageView starImage = stars.get(k);
                        starImage.setImageResource(R.drawable.icon_star_white);
                    }
                }
            });
        }
    }

    /**
     * With true, runs the submit path, which first checks the rating; with false, clears the
     * session manager and finishes.
     */
    protected void submitOrSkip(boolean shouldSubmit) {
        if (shouldSubmit) {
            if (rating == 0) {
                // With no star picked, a dialog asks for a rating and nothing is sent.
                DialogUtils.showRateRequiredDialog(RecipeRateActivity.this);
            } else {
                submitComment();
            }
        } else {
            try {
                // Any exception from clear is printed and dropped, so the screen still finishes.
                SessionManager.getInstance().clear();
            } catch (Exception e) {
                e.printStackTrace();
            }

            finishWithResult();
        }
    }

    /**
     * Posts RefreshEvent(2) only when the skip button was requested, then closes the activity.
     */
    private void finishWithResult() {
        if (showSkip) {
            RefreshEvent event = new RefreshEvent(2);
            EventBus.getDefault().post(event);
        }
        finish();
    }

    private void submitComment() {
        // Loading stays shown while the presenter request is in flight; only the empty-comment
        // case hides it here.
        showLoading();
        String comment = commentEdit.getText().toString();

        // A comment of only spaces is not empty by this check and is sent.
        if (!comment.isEmpty()) {
            presenter.postComment(rating, comment, photoSharePath);
        } else {
            ToastUtils.showToast(ResourceUtils.getString(R.string.no_leave_comment));
            hideLoading();
        }
    }

    /**
     * Builds the launch intent with the "id" and "showSkip" extras that onCreate reads; it sets no
     * photo path.
     */
    public static Intent createIntent(Context context, int recipeId, boolean showSkipButton) {
        Intent intent = new Intent(context, RecipeRateActivity.class);
        intent.putExtra("id", recipeId);
        intent.putExtra("showSkip", showSkipButton);

        return intent;
    }

    private void updateFollowIcon() {
        if (isFollowing) {
            followButton.setImageResource(R.drawable.icon_follow_pressed);
        } else {
            followButton.setImageResource(R.drawable.icon_follow_default);
        }
    }

    /**
     * Requests the user's profile on an IO thread and handles the result on the main thread. A
     * non-null body is stored in ProfileManager and sets isFollowing and the icon; a null response
     * or body leaves the current state.
     */
    private void fetchFollowState(int userId) {
        RxUsersAPI usersAPI = RxApiFactory.create(RxUsersAPI.class);

        usersAPI.getUsersProfile(userId + "").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Response<User>>() {
                    @Override
                    public void onNext(Response<User> response) {
                        super.onNext(response);

                        if (response != null && response.body() != null) {
                            User user = response.body();
                            ProfileManager.getInstance().setUser(user);
                            isFollowing = user.isFollowing();
                            updateFollowIcon();
                        }
                    }
                });
    }

    @Override
    public void onCommentsLoaded(ListResponse<UserComment> response, int page, boolean complete) {
    }

    @Override
    public void onCommentPosted(UserComment response, boolean success) {
        // A failed post finishes the screen at once, with no toast.
        if (!success) {
            finishWithResult();
            return;
        }
        // The credits dialog is used only when the show_market_page flag is on and the response
        // carries credits; in every other success case a toast is shown and the screen finishes.
        if (ResourceUtils.getBoolean(R.bool.show_market_page)) {
            if (response.credits != null) {
                final DailySubmitDialog dialog;
                UserComment.Credits credits = response.credits;

                // The literal is on the left, so a null tag does not throw; any tag other than
                // "photo" or "comment" leaves isComment as it was.
                if ("photo".equals(response.credits.tag)) {
                    credits.isComment = false;
                } else if ("comment".equals(response.credits.tag)) {
                    credits.isComment = true;
                }

                dialog = new DailySubmitDialog(this, R.style.DailyLoginDialog, credits, new DailySubmitDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                    ToastUtils.showToast("Submit Success!");
                    finishWithResult();
                }
                });
                // The dialog opens after 1500 ms, unless the user has left the screen by then. On
                // this path the activity finishes only when the user confirms it.
                commentEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            dialog.show();
                        }
                    }
                }, 1500);
            } else {
                ToastUtils.showToast("Submit Success!");
                finishWithResult();
            }
        } else {
            ToastUtils.showToast("Submit Success!");
            finishWithResult();
        }
    }

    @Override
    public void onCommentUpdated(UserComment response, boolean isSwallow) {

    }

    @Override
    public void onCommentReceived(UserComment response) {

    }
}
