/*
 * Lets a user rate and comment on a recipe and sends the result to the server. onCreate reads the
 * recipe id, the skip flag and an optional photo path from the launching Intent. It looks the
 * recipe up in RecipeCache and, if found, fills in the cover, the author and five tappable stars.
 * A star tap stores a rating from 1 to 5, and submitComment packs the comment, rating and photo
 * into a multipart form, posting it when a user is logged in. Success and closing both end in
 * exitActivity, which may route to the main screen before finishing.
 */
package com.dorrara.dorrara.partner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.bean.recipe.UserComment;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxRecipeAPI;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.partner.manager.PartnerManager;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.recipe.RecipeCache;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.view.TouchFeedbackListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RateRecipeActivity extends BaseActivity2 {
    @BindView(R.id.iv_rate_bg)
    ImageView backgroundIv;
    @BindView(R.id.profileImage)
    ImageView authorImage;
    @BindView(R.id.profileName)
    TextView authorName;
    @BindView(R.id.et_rate_comment)
    EditText commentEt;
    @BindView(R.id.btn_rate_confirm)
    Button submitBtn;

    protected int recipeId;
    /**
     * This stays 0 until a star is tapped and is sent as it is, so a comment made without a tap
     * carries star "0".
     */
    protected int rating;
    protected int userId;
    protected String photoFilePath;
    protected Recipe recipe;
    /**
     * When true, leaving this screen also opens MainActivity through the partner router.
     */
    protected boolean showSkip = false;

    @Override
    protected ActivityRouter createPresenter() {
        return getPartnerManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_recipe_partner);
        ButterKnife.bind(this);

        Intent intent = getIntent();

        // getExtras is read directly, so the activity expects to be started with extras that
        // include the id.
        recipeId = intent.getExtras().getInt("id");
        showSkip = intent.getExtras().getBoolean("showSkip", false);
        photoFilePath = intent.getStringExtra("PhotoFileSharePath");

        recipe = RecipeCache.getInstance().getRecipe(recipeId);
        // A recipe missing from the cache leaves the views unbound, the stars without listeners
        // and userId at 0, but submitting still works with rating 0.
        if (recipe != null) {
            userId = recipe.getUserID();

            bindCoverPhoto();
            loadAuthorImage();
            bindAuthorName();
            initStarRating();
        }
    }

    /**
     * The view binding wires this method to btn_rate_confirm, because the annotation itself names
     * no id.
     */
    @OnClick
    public void submitComment() {
        // Loading is shown before validation, so each early exit below must hide it again.
        showLoading();
        String comment = commentEt.getText().toString();
        if (comment.isEmpty()) {
            ToastUtils.show(ResourceUtils.getString(R.string.no_leave_comment));
            hideLoading();
            return;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("text", comment)
            .addFormDataPart("star", Integer.toString(rating));

        // The photo part is added only when a path was passed, and the file's own name becomes the
        // uploaded file name.
        if (!StringUtils.isEmpty(photoFilePath)) {
            File file = new File(photoFilePath);
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("photo", file.getName(), fileBody);
        }
        List<MultipartBody.Part> parts = builder.build().parts();

        // Logged-out users get no request and no message; the loading state is simply cleared.
        if (UserSession.isLoggedIn()) {
            RxRecipeAPI rxRecipeAPI = RxApiFactory.create(RxRecipeAPI.class);
            // The request runs on the IO scheduler and its results arrive on the main thread, so
            // onNext may touch views.
            rxRecipeAPI.sendComments(recipeId, parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<UserComment>() {
                    @Override
                    public void onNext(UserComment userComment) {
                        onCommentSubmitted(userComment);
                    }
                });
        } else {
            hideLoading();
        }
    }

    /**
     * The observer calls this on the main thread, and the userComment value is not used.
     */
    public void onCommentSubmitted(UserComment userComment) {
        hideLoading();
        ToastUtils.show("Submit Success!");
        exitActivity();
    }

    @OnClick
    public void onCloseClick() {
        exitActivity();
    }

    /**
     * finish runs in both cases; when showSkip is set, navigation to MainActivity is issued first,
     * passing this activity as a weak reference.
     */
    protected void exitActivity() {
        if (showSkip) {
            getPartnerManager().getActivityRouter().navigate(new WeakReference<Context>(this), "RateRecipeActivity", "MainActivity");
        }
        finish();
    }

    protected void bindCoverPhoto() {
        backgroundIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        recipe.attachCoverPhoto(backgroundIv, true);
    }

    protected void loadAuthorImage() {
        ImageLoader.getInstance().load(recipe.getProfilePhotoAddress(false), authorImage);
    }

    protected void bindAuthorName() {
        authorName.setText(recipe.getFullName());
    }

    protected void initStarRating() {
        List<ImageView> stars = new ArrayList<>();
        stars.add((ImageView) findViewById(R.id.star1));
        stars.add((ImageView) findViewById(R.id.star2));
        stars.add((ImageView) findViewById(R.id.star3));
        stars.add((ImageView) findViewById(R.id.star4));
        stars.add((ImageView) findViewById(R.id.star5));

        // starIndex is the 1-based rating. For example, tapping the third star sets rating 3,
        // shows stars 1 to 3 as active and stars 4 and 5 as white.
        for (int i = 0; i < stars.size(); ++i) {
            int starIndex = i + 1;
            ImageView star = stars.get(i);
            star.setOnTouchListener(new TouchFeedbackListener());
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RateRecipeActivity.this.rating = starIndex;

                    for (int j = 0; j < starIndex; ++j) {
                        stars.get(j).setImageResource(R.drawable.icon_star_active);
                    }

                    for (int j = starIndex; j < stars.size(); ++j) {
                        stars.get(j).setImageResource(R.drawable.icon_star_white);
                    }
                }
            });
        }
    }

    protected PartnerManager getPartnerManager() {
        return PartnerManager.getInstance();
    }
}
