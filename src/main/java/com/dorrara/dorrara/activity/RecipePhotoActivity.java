/*
 * Shows the user photos for one recipe as a paged list, and lets a logged-in user add a photo with
 * the camera, delete their own photos, report other photos and toggle likes. onCreate binds the
 * views, builds the adapter over the shared photos list, and creates the presenter; setPresenter
 * starts the first page load. The presenter reports back through the RecipePhotoView callbacks.
 * Each add, delete or like change posts a PhotoChangedEvent on the default EventBus and refreshes
 * this recipe in RecipeCache. The camera flow uses three request codes: 2 for the camera
 * permission, 1 for the capture result, and 3 for the return from the permission tip.
 */
package com.dorrara.dorrara.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrara.basiclibrary.bean.EntityConst;
import com.dorrara.basiclibrary.bean.recipe.UserPhoto;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.mvp.presenter.RecipePhotoPresenter;
import com.dorrara.basiclibrary.mvp.view.RecipePhotoView;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxRecipeAPI;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.common.event.PhotoChangedEvent;
import com.dorrara.dorrara.common.image.CameraHelper;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.recipe.RecipeCache;
import com.dorrara.dorrara.utils.PermissionDialog;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.view.PhotoLoadMoreView;
import com.dorrara.dorrara.view.TouchFeedbackListener;
import com.dorrara.dorrara.view.dialog.DialogUtils;
import com.dorrara.dorrara.view.dialog.DailySubmitDialog;
import com.dorrara.dorrara.view.swipelayout.SwipeLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecipePhotoActivity extends BaseActivity2 implements RecipePhotoView {


    @BindView(R.id.noResultTip)
    TextView tvNoResultTip;
    /**
     * This is set only when a returned image was copied into the capture file. onPhotoAdded then
     * deletes photoFile on a background thread and clears the flag.
     */
    private boolean needsTempFileDelete = false;
    private File photoFile;
    @BindView(R.id.rv_recipe_photo_photoLists)
    RecyclerView rvPhotoList;
    @BindView(R.id.loadingView)
    ProgressBar loadingView;

    private UserPhotoQuickAdapter photoAdapter;
    private RecipePhotoPresenter presenter;
    /**
     * This is the page the next load asks for. It starts at 1 and goes up by one for each page
     * that is not the last one.
     */
    private int currentPage = 1;
    private LinearLayoutManager layoutManager;
    /**
     * It is created in initViews and given to the adapter in setupRecycler, so initViews must run
     * first.
     */
    private List<UserPhoto> photos;
    /**
     * A new helper is made on each addPhoto call, and onActivityResult reads its photo file. A
     * capture result therefore depends on addPhoto having run in this same instance.
     */
    private CameraHelper imageFileHelper;
    /**
     * This is 0 when the intent has no "recipeID" extra. The presenter, analytics and RecipeCache
     * all use it.
     */
    private int recipeId;

    private void initViews() {
        // The content view must be set and bound before setupRecycler touches rvPhotoList.
        DataBindingUtil.setContentView(this, R.layout.activity_user_photo);
        ButterKnife.bind(this);
        recipeId = getIntent().getIntExtra("recipeID", 0);
        photos = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This order is required: the views and the list come first, then the adapter, and the
        // presenter comes last because setting it triggers the first load.
        initViews();
        setupRecycler();
        setPresenter(new RecipePhotoPresenter(recipeId, RxApiFactory.create(RxRecipeAPI.class), this));
    }


    private void setupRecycler() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rvPhotoList.setHasFixedSize(true);
        rvPhotoList.setLayoutManager(layoutManager);
        photoAdapter = new UserPhotoQuickAdapter(R.layout.element_preview_user_photo_swipe, photos);
        photoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Because onPhotosLoaded moves currentPage past each full page, this asks for the
                // next page.
                presenter.loadPhotos(currentPage);
            }
        }, rvPhotoList);
        photoAdapter.setLoadMoreView(new PhotoLoadMoreView());

        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.tv_user_photo_report) {
                    // Reporting and deleting both need a login; a guest sees the login dialog
                    // instead.
                    if (!UserSession.isLoggedIn()) {
                        DialogUtils.showLoginDialog(RecipePhotoActivity.this, EntityConst.Setting.REQUEST_LOGIN);
                    } else {
                        showReportDialog(photoAdapter.getItem(position));
                    }
                } else if (view.getId() == R.id.tv_user_photo_del) {
                    if (!UserSession.isLoggedIn()) {
                        DialogUtils.showLoginDialog(RecipePhotoActivity.this, EntityConst.Setting.REQUEST_LOGIN);
                    } else {
                        // The delete request is sent and the row is removed at once, without
                        // waiting for the result. onPhotoDeleted only posts the event and
                        // refreshes the cache.
                        presenter.deletePhoto(position, photoAdapter.getItem(position));
                        photoAdapter.remove(position);
                    }
                } else if (view.getId() == R.id.iv_user_photo_like) {
                    // The icon flips immediately based on the current is_liked. The flag itself is
                    // changed later in onLikeChanged.
                    if (!photoAdapter.getItem(position).is_liked) {
                        ImageLoader.getInstance().loadResource(R.drawable.icon_heart_red, ((ImageView) view));
                    } else {
                        ImageLoader.getInstance().loadResource(R.drawable.like_heart_white, ((ImageView) view));
                    }
                    presenter.toggleLike(position, photoAdapter.getItem(position));
                }
            }
        });

        photoAdapter.openLoadAnimation(1);
        rvPhotoList.setAdapter(photoAdapter);
    }

    private void showReportDialog(final UserPhoto photo) {
        // The report is sent only if the user confirms the dialog.
        DialogUtils.showConfirmDialog(this, getString(R.string.report_photo), getString(R.string.report_photo_message), new DialogUtils.ConfirmCallback() {
            @Override
            public void onConfirm() {
                presenter.reportPhoto(photo);
            }
        });
    }

   /**
    * The intent is kept so it can be started later, either after the permission is granted (code
    * 2) or after returning from the permission tip (code 3).
    */
   private Intent cameraIntent;

    @OnClick(R.id.btn_recipe_photo_add_photo)
    public void addPhoto() {
        imageFileHelper = new CameraHelper(new WeakReference<Context>(this));
        if (!UserSession.isLoggedIn()) {
            showLoginDialog();
        } else {
            // If no capture intent can be built, nothing more happens.
            cameraIntent = imageFileHelper.createCaptureIntent("");
            if (cameraIntent != null) {

                // The permission is checked against the application context. Request code 2 is
                // handled in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(DorraRaApplication.getInstance(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    // We don't have permission so prompt the user
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.CAMERA},
                            2
                    );
                } else {
                    // Request code 1 is handled in onActivityResult.
                    startActivityForResult(cameraIntent, 1);
                }
            }
        }
    }

    @Override
    public ActivityRouter getPresenterFactory() {
        // This router singleton also opens profile screens when an avatar is tapped.
        return ActivityRouter.getInstance();
    }

    /**
     * The presenter is stored first, then page currentPage is requested right away; from onCreate
     * that is page 1.
     */
    public void setPresenter(RecipePhotoPresenter presenter) {
        this.presenter = presenter;
        this.presenter.loadPhotos(currentPage);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // Shows the progress bar and then calls onLoadingStarted.
        onLoadingStarted();
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        onLoadingFinished();

    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(message);
    }

    public void showLoginDialog() {
        DialogUtils.showLoginDialog(this, EntityConst.Setting.REQUEST_LOGIN);
    }

    @Override
    public void onPhotoDeleted(int position) {
        PhotoChangedEvent event = new PhotoChangedEvent();
        event.type = 1;
        event.position = position;
        event.added = false;
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
        notifyRecipeChanged();
        ToastUtils.show("Delete Photo successful");
    }

    @Override
    public void onLikeChanged(int position, boolean isLiked) {
        if (isLiked) {
            photoAdapter.getItem(position).is_liked = false;
        } else {
            photoAdapter.getItem(position).is_liked = true;
        }
        PhotoChangedEvent event = new PhotoChangedEvent();
        event.type = 3;
        event.position = position;
        event.liked = isLiked;
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
        notifyRecipeChanged();
    }

    @Override
    public void onFlagChanged(UserPhoto photo, boolean is_flagged) {
        // The photo must still be in the adapter data. Otherwise indexOf returns -1 and get
        // throws.
        int position = photoAdapter.getData().indexOf(photo);
        photoAdapter.getData().get(position).is_flagged = is_flagged;

    }

    @Override
    public void onPhotosLoaded(ListResponse<UserPhoto> response, boolean isEnd) {
        loadingView.setVisibility(View.GONE);
        currentPage++;
        photoAdapter.addData(response.results);
        photoAdapter.loadMoreComplete();
        if (isEnd) {
            currentPage--;
            photoAdapter.loadMoreEnd();
        }

    }

    @Override
    public void onPhotoAdded(UserPhoto photo) {
        photo.user = UserSession.getUser();
        rvPhotoList.scrollToPosition(0);
        photoAdapter.addData(0, photo);
        // When this photo is the only row, load-more is marked as ended.
        if (photoAdapter.getData().size() == 1) {
            photoAdapter.loadMoreEnd();
        }
        hideLoading();
        hideEmptyTip();
        // Event type 2 carries position 0 and the photo itself, marked as owned and not flagged.
        PhotoChangedEvent event = new PhotoChangedEvent();
        photo.setIs_flagged(false);
        photo.is_owner = true;
        event.type = 2;
        event.position = 0;
        event.added = true;
        event.photo = photo;
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
        notifyRecipeChanged();
        // The credits dialog appears 1500 ms later, unless the user has left the screen by then.
        // It appears only when show_market_page is set and the response has credits.
        if (ResourceUtils.getBoolean(R.bool.show_market_page)) {
            if (photo.credits != null) {
                // The credits are marked as not coming from a comment before the dialog is built.
                photo.credits.isComment = false;
                final DailySubmitDialog dialog = new DailySubmitDialog(this, R.style.DailyLoginDialog, photo.credits);
                rvPhotoList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            dialog.show();
                        }
                    }
                }, 1500);
            }
        }
        // Remove the temporary copy made from a picked image once it has been uploaded
        if (needsTempFileDelete) {
            if (photoFile != null && photoFile.exists()) {
                // The file is deleted off the main thread, and the flag is cleared after the
                // delete.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        photoFile.delete();
                        needsTempFileDelete = false;
                    }
                });
                thread.start();

            }
        }
    }

    private void notifyRecipeChanged() {
        // Refreshes the cached entry for this recipe so other screens see the change.
        RecipeCache.getInstance().refresh(recipeId);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
        RecipeCache.getInstance().clear();
        super.onDestroy();
    }


    @Override
    public void showEmptyTip() {
        tvNoResultTip.setVisibility(View.VISIBLE);
    }

    public void hideEmptyTip() {
        tvNoResultTip.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // When the camera wrote the file, it is first announced to the media scanner and
                // then uploaded.
                if (imageFileHelper.getPhotoFile() != null && imageFileHelper.getPhotoFile().length() > 0) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(imageFileHelper.getPhotoFile());
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                    presenter.uploadPhoto(ResourceUtils.getString(R.string.partnerid), imageFileHelper.getPhotoFile());
                } else if (imageFileHelper.getPhotoFile() != null && imageFileHelper.getPhotoFile().length() == 0) {
                    // The capture file is empty, so copy the returned image into it before uploading
                    try {
                        // Any failure while decoding or saving shows a message, and no upload
                        // happens.
                        Uri uri = data.getData();
                        // The image comes from the returned intent's URI; a null data intent falls
                        // into the catch below.
                        Bitmap bitmap = CameraHelper.decodeBitmap(this, uri);
                        boolean result = CameraHelper.saveBitmap(bitmap, imageFileHelper.getPhotoFile());
                        if (result) {
                            // These two fields let onPhotoAdded delete the copied file after the
                            // upload succeeds.
                            needsTempFileDelete = true;
                            photoFile = imageFileHelper.getPhotoFile();
                            presenter.uploadPhoto(ResourceUtils.getString(R.string.partnerid), imageFileHelper.getPhotoFile());
                        } else {
                            ToastUtils.show("Upload failed, please try again.");
                        }
                        // The bitmap is recycled whether or not the save worked.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("Upload failed, please try again.");
                    }
                } else {
                    ToastUtils.show("Upload failed, please try again.");
                }

            } else if (imageFileHelper.getPhotoFile() != null) {
                // When the capture is cancelled or fails, any leftover capture file is deleted on
                // a background thread.
                if (imageFileHelper.getPhotoFile().exists()) {
                    Thread thread = null;
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The check is repeated inside the thread because the file may already
                            // be gone by the time it runs.
                            if (imageFileHelper.getPhotoFile() != null && imageFileHelper.getPhotoFile().exists()) {
                                imageFileHelper.getPhotoFile().delete();
                            }
                        }
                    });
                    thread.start();
                }
            }
        }
        // Code 3 is the tip's request code, so this runs on return from it. If the camera
        // permission is now granted, the saved capture intent is started.
        if (requestCode == 3) {
            PermissionDialog.getInstance().checkPermission(this);
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                if (cameraIntent != null) {
                    startActivityForResult(cameraIntent, 1);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // When request is cancelled, the results array are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (cameraIntent != null) {
                        startActivityForResult(cameraIntent, 1);
                    }
                }
                // Permission was denied
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // The tip is shown only when the rationale check returns false, such as after
                    // the user chose not to be asked again. It returns with request code 3.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        PermissionDialog.getInstance().showTip(this, Manifest.permission.CAMERA, R.layout.element_permission_tip, ResourceUtils.getString(R.string.permission_camera_title),
                                ResourceUtils.getString(R.string.permission_camera_content), findViewById(R.id.takePhotoContentView), 3);
                    }

                }
                break;

            default:
        }
    }

    /**
     * An inner class, so rows can use recipeId and getPresenterFactory from the activity.
     */
    public class UserPhotoQuickAdapter extends BaseQuickAdapter<UserPhoto, UserPhotoQuickAdapter.UserPhotoQuickHolder> {


        @Override
        protected void convert(UserPhotoQuickHolder helper, UserPhoto item) {
            // Each row bind is passed on to bindPhoto.
            bindPhoto(helper, item);
        }

        public UserPhotoQuickAdapter(int layoutResId, List<UserPhoto> data) {
            super(layoutResId, data);
        }


        /**
         * Rows are recycled, so both delete and report are set on every bind, and the photo image
         * is cleared when there is no URL.
         */
        protected void bindPhoto(UserPhotoQuickHolder holder, final UserPhoto photo) {
            // An owner row shows delete and hides report. Other rows hide delete and show
            // report.
            if (photo.is_owner) {
                holder.delTv.setVisibility(View.VISIBLE);
                holder.reportTv.setVisibility(View.GONE);
            } else {
                holder.delTv.setVisibility(View.GONE);
                holder.reportTv.setVisibility(View.VISIBLE);

            }

            final ImageView userProfilePhoto = holder.userProfilePhoto;
            userProfilePhoto.setOnTouchListener(new TouchFeedbackListener());
            userProfilePhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (photo.user != null) {
                ImageLoader.getInstance().loadAvatar(photo.user.getPhoto_url(), userProfilePhoto);
            }
            // Taps on an avatar do nothing when the photo has no user. Otherwise the tap is
            // tracked and the profile screen opens with the user id.
            userProfilePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (photo.user == null) {
                        return;
                    }
                    int userId = photo.user.id;
                    AnalyticsManager.getInstance().trackProfileClick(recipeId, userId);
                    getPresenterFactory().builder().openActivity(new WeakReference<Context>(RecipePhotoActivity.this), "PreviewActivity", "ProfileActivity", Integer.valueOf(userId));
                }
            });

            ImageView userPhotoImage = holder.userPhotoImage;
            if (!StringUtils.isEmpty(photo.photo_url)) {
                ImageLoader.getInstance().loadImage(photo.photo_url, userPhotoImage);
            } else {
                userPhotoImage.setImageDrawable(null);
            }

            holder.ownerNameTv.setText(photo.getUserFullName());
            // These registrations are what route taps on report, delete and like to the activity's
            // onItemChildClick.
            holder.addOnClickListener(R.id.tv_user_photo_report);
            holder.addOnClickListener(R.id.tv_user_photo_del);
            holder.addOnClickListener(R.id.iv_user_photo_like);

            // Sets the heart icon from is_liked, matching the swap done in the click handler.
            if (photo.is_liked) {
                ImageLoader.getInstance().loadResource(R.drawable.icon_heart_red, holder.likeIv);
            } else {
                ImageLoader.getInstance().loadResource(R.drawable.like_heart_white, holder.likeIv);
            }
        }

        /**
         * The fields are filled in the constructor through the matching view binding class.
         */
        public class UserPhotoQuickHolder extends BaseViewHolder {
            @BindView(R.id.sl_user_photo_layout)
            public SwipeLayout swipeLayout;
            @BindView(R.id.iv_user_photo_avatar)
            public ImageView userProfilePhoto;
            @BindView(R.id.iv_user_photo_image)
            public ImageView userPhotoImage;
            @BindView(R.id.iv_user_photo_like)
            public ImageView likeIv;
            @BindView(R.id.tv_user_photo_username)
            public TextView ownerNameTv;
            @BindView(R.id.tv_user_photo_report)
            public TextView reportTv;
            @BindView(R.id.tv_user_photo_del)
            public TextView delTv;

            public UserPhotoQuickHolder(View view) {
                super(view);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
