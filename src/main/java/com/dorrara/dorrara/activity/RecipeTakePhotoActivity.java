/*
 * Lets the user photograph a recipe over its cover image, then upload the photo, share it, or pass
 * it on to the rating screen. onCreate takes the recipe from the cache or loads it, and only then
 * builds the views and the presenter, which gets this activity as its view. The take-photo button
 * asks for camera permission if needed and launches the camera with request code 1.
 * onActivityResult then shows the result, using either the file the camera wrote or a bitmap
 * decoded from the returned Uri and saved. The photoFile and photoSaved fields decide, on close
 * and on destroy, whether the file is handed on or deleted.
 */
package com.dorrara.dorrara.activity;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.bean.recipe.UserComment;
import com.dorrara.basiclibrary.mvp.presenter.TakePhotoPresenter;
import com.dorrara.basiclibrary.mvp.view.TakePhotoView;
import com.dorrara.basiclibrary.network.api.rx.RxRecipeAPI;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.common.image.CameraHelper;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.manager.ShareIntentFactory;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.recipe.RecipeCache;
import com.dorrara.dorrara.utils.PermissionDialog;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.view.TouchFeedbackListener;
import com.dorrara.dorrara.view.dialog.DailyActionDialog;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Receives the presenter's callbacks through TakePhotoView: showLoading, onRecipeLoaded and
 * onCommentPosted.
 */
public class RecipeTakePhotoActivity extends BaseActivity2 implements TakePhotoView {
    private ImageView backgroundImageView;
    private int recipeId;
    private ImageButton takePhotoButton;
    private ImageButton closeButton;
    private View shareButtonContainer;
    private Recipe recipe;
    private ProgressBar loadingProgressBar;
    /**
     * The photo currently on screen, set by showPhoto and read by share, closeAndReturn and
     * onDestroy.
     */
    private File photoFile;
    private CameraHelper cameraFileHelper;
    /**
     * True only while photoFile is a copy this activity decoded and wrote itself.
     */
    private boolean photoSaved = false;
    /**
     * Kept in a field so the camera can still be launched once a permission request returns.
     */
    private Intent photoIntent;
    private TakePhotoPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_a_photo);
        photoFile = null;
        // A missing "recipeID" extra yields 0, which the branch below treats as having no recipe
        // to load.
        recipeId = getIntent().getExtras().getInt("recipeID");
        recipe = RecipeCache.getInstance().getRecipe(recipeId);
        // A recipe not in the cache is loaded asynchronously, so the views and the presenter exist
        // only once it arrives. Until then presenter stays null, which onDestroy guards against.
        if (recipe == null) {
            if (recipeId != 0) {
                RecipeCache.getInstance().loadRecipe(recipeId, new RecipeCache.RecipeCallback() {
                    @Override
                    public void onLoaded(Recipe loadedRecipe) {
                        recipe = loadedRecipe;
                        initViews();
                        presenter = new TakePhotoPresenter(recipeId, RxApiFactory.create(RxRecipeAPI.class),
                                RecipeTakePhotoActivity.this);
                    }
                });
            } else {
                // With id 0 only a toast appears, so the views are never wired and presenter stays
                // null.
                ToastUtils.showShort(R.string.crash_message);
            }
        } else {
            initViews();
            presenter = new TakePhotoPresenter(recipeId, RxApiFactory.create(RxRecipeAPI.class), this);
        }
    }

    private void initViews() {
        backgroundImageView = findViewById(R.id.backgroundImage);
        backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (recipe != null) {
            recipe.attachCoverPhoto(backgroundImageView, false);
        }

        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnTouchListener(new TouchFeedbackListener());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAndReturn();
            }
        });

        // CameraHelper holds only a weak reference to this activity and keeps the target file that
        // onActivityResult later reads.
        cameraFileHelper = new CameraHelper(new WeakReference<Context>(this));

        takePhotoButton = findViewById(R.id.takeAPhotoButton);
        takePhotoButton.setOnTouchListener(new TouchFeedbackListener());
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null intent means no camera could be prepared, and the tap does nothing.
                photoIntent = cameraFileHelper.createCameraIntent("");
                if (null != photoIntent) {
                    if (ContextCompat.checkSelfPermission(RecipeTakePhotoActivity.this.getApplicationContext(),
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                        // Request code 2 is matched in onRequestPermissionsResult; the permission
                        // dialog shown there also uses 2, so onActivityResult checks for it too.
                        ActivityCompat.requestPermissions(RecipeTakePhotoActivity.this,
                                new String[]{Manifest.permission.CAMERA}, 2);
                    }else {
                        startActivityForResult(photoIntent, 1);
                    }
                }
            }
        });

        shareButtonContainer = findViewById(R.id.shareButtonContainer);
        loadingProgressBar = findViewById(R.id.pb_loading);
    }

    private void closeAndReturn() {
        // Only logged-in users go on to the rate screen; guests simply finish.
        if (UserSession.isLoggedIn()) {
            Intent intent = RecipeRateActivity.createIntent(this, recipeId, true);
            if (null != photoFile) {
                intent.putExtra("PhotoFileSharePath", photoFile.getAbsolutePath());
                // The rate screen sends the photo with the rating, so a saved copy stays for it.
                photoSaved = false;
            }
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        closeAndReturn();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the camera launch started from the take-photo button or after a permission
        // grant.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The views exist only once the recipe is available, hence the null check.
                if (takePhotoButton != null) {
                    takePhotoButton.setVisibility(android.view.View.GONE);
                }
                if (cameraFileHelper.getPhotoFile() != null) {
                    // Close and share fade out while the photo is processed, and
                    // setClickable(false) runs at the start of the fade so taps during it are
                    // ignored.
                    YoYo.with(Techniques.FadeOut).duration(200).onStart(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            closeButton.setClickable(false);
                        }
                    }).playOn(closeButton);

                    YoYo.with(Techniques.FadeOut).duration(200).onStart(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            shareButtonContainer.setClickable(false);
                        }
                    }).playOn(shareButtonContainer);

                    loadingProgressBar.setVisibility(View.VISIBLE);
                    // A non-empty file written by the camera is shown as it is, and photoSaved
                    // stays false so onDestroy keeps it; otherwise the Uri in the returned intent
                    // is used.
                    if (cameraFileHelper.getPhotoFile().exists() && cameraFileHelper.getPhotoFile().length() > 0) {
                        showPhoto(cameraFileHelper.getPhotoFile());
                    } else {
                        try {
                            // A null data intent throws here and lands in the catch below.
                            Uri uri = data.getData();
                            Bitmap bitmap = CameraHelper.decodeBitmap(this, uri);
                            if (CameraHelper.saveBitmap(bitmap, cameraFileHelper.getPhotoFile())) {
                                // Marks the file as a copy written by this activity, so
                                // onDestroy deletes it unless the rate screen takes it.
                                photoSaved = true;
                                showPhoto(cameraFileHelper.getPhotoFile());
                            }
                            // The bitmap is only needed to write the file, so its memory is freed
                            // right after saving.
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        } catch (Exception e) {
                            // If decoding fails, the progress bar is hidden and the close button
                            // fades back in.
                            e.printStackTrace();
                            restoreCloseButton();
                            ToastUtils.showLong(R.string.take_a_photo_cant_locate_file);
                        }
                    }
                }
            } else {
                // On cancel the prepared file is deleted on a background thread, which keeps the
                // disk work off the main thread.
                if (cameraFileHelper.getPhotoFile() != null && cameraFileHelper.getPhotoFile().exists()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            cameraFileHelper.getPhotoFile().delete();
                        }
                    }).start();
                }
            }

        }
        if (requestCode == 2) {
            // Reached when the permission dialog returns with code 2, for example after the user
            // changes the camera setting.
            PermissionDialog.getInstance().dismiss(this);
            //if camera enabled start camera
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED &&
                    null != photoIntent) {
                startActivityForResult(photoIntent, 1);
            }
        }
    }

    private void showCreditsDialog(UserComment comment) {
        // Needs both the resource flag and a credits object on the comment; the literal-first
        // equals also gives false for a null tag.
        if (ResourceUtils.getBoolean(R.bool.show_market_page) && comment.credits != null) {
            boolean newCredit = "comment".equals(comment.credits.tag);
            new DailyActionDialog(this, R.style.DailyLoginDialog, comment.credits.balance, comment.credits.amount,
                    newCredit).show();
        }
    }

    private void showPhoto(File photoFile) {
        // Stored so share, closeAndReturn and onDestroy all work on the file now shown.
        this.photoFile = photoFile;
        backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().display(this.photoFile, backgroundImageView);
        // Guests have nothing uploaded, so the close button returns at once; logged-in users wait
        // for the presenter to call onRecipeLoaded.
        if (UserSession.isLoggedIn())
            uploadPhoto(this.photoFile);
        else
            restoreCloseButton();
    }

    private void restoreCloseButton() {
        loadingProgressBar.setVisibility(View.GONE);
        YoYo.with(Techniques.FadeIn).duration(200).onStart(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                closeButton.setClickable(true);
            }
        }).playOn(closeButton);
    }

    private void uploadPhoto(File file) {
     // The partner id string resource is sent along with the file; presenter is already set,
     // because it is created right after initViews.
     presenter.uploadPhoto(ResourceUtils.getString(this,R.string.partnerid),file);
    }

    /**
     * Each call sets a new click listener, replacing the previous one; the recipe name is captured
     * for the share intent.
     */
    private void setupShareButton(final String recipeName) {
        shareButtonContainer.setVisibility(View.VISIBLE);
        ImageButton shareButton = findViewById(R.id.shareButton);
        shareButton.setOnTouchListener(new TouchFeedbackListener());
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoFile != null) {
                    Intent intent = ShareIntentFactory.createShareIntent(recipeName, photoFile);
                    startActivity(intent);
                } else {
                    ToastUtils.showLong(R.string.take_a_photo_cant_locate_file);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == 2) {
            // If permission was granted, the stored camera intent is launched right away.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    null != photoIntent) {
                startActivityForResult(photoIntent, 1);
            }
            // A denial where no rationale may be shown is treated as final, so a dialog anchored
            // on the content view explains how to enable the camera.
            if (grantResults.length>0
                    && grantResults[0] == PackageManager.PERMISSION_DENIED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this,permissions[0])) {
                PermissionDialog.getInstance().show(RecipeTakePhotoActivity.this,Manifest.permission.CAMERA,
                        R.layout.element_permission_tip,
                        ResourceUtils.getString(R.string.permission_camera_title),
                        ResourceUtils.getString(R.string.permission_camera_content),
                        findViewById(R.id.takePhotoContentView),
                        2);
            }
        }
    }

    @Override
    public void showLoading() {
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecipeLoaded() {
        // Ends the loading state started in onActivityResult and makes share and close clickable
        // again as they fade in.
        loadingProgressBar.setVisibility(View.GONE);
        YoYo.with(Techniques.FadeIn).duration(200).onStart(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                shareButtonContainer.setClickable(true);
            }
        }).playOn(shareButtonContainer);

        // recipe is non-null here, because the presenter that calls this is only created after
        // recipe is set.
        setupShareButton(recipe.getRecipeName());

        YoYo.with(Techniques.FadeIn).duration(200).onStart(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                closeButton.setClickable(true);
            }
        }).playOn(closeButton);
    }

    @Override
    public void onCommentPosted(UserComment userComment) {
        // A null comment skips the credits dialog.
        if(userComment != null){
            showCreditsDialog(userComment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is null when the recipe never loaded.
        if (presenter != null) {
            presenter.detach();
        }
        // Only a copy this activity decoded and saved is deleted, once share and close are done
        // with it. A file the camera wrote directly, or one handed to the rate screen, is kept.
        if (photoSaved && photoFile != null && photoFile.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The file is deleted on a background thread, off the main thread.
                    photoFile.delete();
                    photoSaved = false;
                }
            }).start();
        }
    }
}
