/*
 * Lets the signed-in user edit their name, website and bio and pick a new avatar. onCreate takes
 * the cached user from ProfileManager and fills the fields. onActivityResult saves a picked image
 * into the CameraHelper's photo file. onDoneClick sends only the changed text fields as JSON and
 * uploads the photo as a separate request, each running on the io scheduler with results handled
 * on the main thread; either success finishes the activity. editedUser and user are the same
 * object, so buildUpdateJson writes new values into the cached user before the server answers, and
 * restoreText puts the old ones back on failure.
 */
package com.dorrara.dorrara.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrara.basiclibrary.bean.user.PhotoResponse;
import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxUserAPI;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.common.event.ProfileEvent;
import com.dorrara.dorrara.common.image.CameraHelper;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.core.ApiEndpoints;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.profile.ProfileManager;
import com.dorrara.dorrara.service.api.UserAPI;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.utils.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ProfileEditActivity extends BaseActivity2 {
    @BindView(R.id.editPhoto)
    ImageView editPhoto;
    @BindView(R.id.editName)
    EditText editName;
    @BindView(R.id.profileEditWebsite)
    EditText profileEditWebsite;
    @BindView(R.id.profileEditBio)
    EditText profileEditBio;
    @BindView(R.id.name)
    EditText nameTitle;


    /**
     * Set once a picked image is saved to the helper's photo file; cleared on the background
     * thread that deletes that file after upload.
     */
    private boolean photoChanged = false;
    /**
     * Non-null means a saved photo is waiting to upload; isPhotoChanged looks only at this field.
     */
    private File photoFile;

    /**
     * Assigned from user in onCreate, so it is the same object, not a copy; edits to it change
     * user too.
     */
    private User editedUser;
    private User user;

    private CameraHelper photoHelper;
    Call<ResponseBody> updateUserCall;
    Call<PhotoResponse> photoUploadCall;

    private RxUserAPI userApi;
    /**
     * True while the text update is in flight; the photo response checks it to undo text that the
     * server has not confirmed.
     */
    private boolean textUpdatePending;
    /**
     * These three flags are recomputed by buildUpdateJson on each Done tap and read afterwards for
     * analytics.
     */
    private boolean nameChanged;
    private boolean websiteChanged;
    private boolean bioChanged;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind, or the bound views would not exist
        // yet.
        DataBindingUtil.setContentView(this, R.layout.activity_profile_edits);
        ButterKnife.bind(this);
        getWindow().setBackgroundDrawable(null);

        // May be null when ProfileManager has no user for the session id; in that case the
        // activity finishes without filling any field.
        user = ProfileManager.getInstance().getUser(UserSession.getUserId());
        // A WeakReference keeps the helper from holding the activity alive.
        photoHelper = new CameraHelper(new WeakReference<Context>(this));
        userApi = RxApiFactory.create(RxUserAPI.class);

        if (user == null) {
            finish();
        } else {
            editedUser = user;
            loadUserInfo();
        }
    }

    private void loadUserInfo() {
        if (user != null) {
            ImageLoader.getInstance().loadAvatar(user.getPhoto_url_small(), editPhoto);
            if (!StringUtils.isEmpty(user.getFull_name())) {
                editName.setText(user.getFull_name());
                // Puts the cursor after the last character of the loaded name.
                editName.setSelection(user.getFull_name().length());
            }
            if (!StringUtils.isEmpty(user.getPersonal_site())) {
                ViewUtils.setText(profileEditWebsite, user.getPersonal_site());
            }
            if (!StringUtils.isEmpty(user.getPersonal_sign())) {
                ViewUtils.setText(profileEditBio, user.getPersonal_sign());
            }
            if (!StringUtils.isEmpty(user.getName())) {
                ViewUtils.setText(nameTitle, user.getName());
            }
        }
    }


    @Override
    protected void onDestroy() {
        if (updateUserCall != null) {
            updateUserCall.cancel();
            updateUserCall = null;
        }
        if (photoUploadCall != null) {
            photoUploadCall.cancel();
            photoUploadCall = null;
        }
        // With photoHelper nulled, a late onComplete from the upload skips deleting the temp file.
        if (photoHelper != null) {
            photoHelper = null;
        }
        super.onDestroy();
    }

    @OnClick(R.id.doneButton)
    public void onDoneClick() {
        boolean changePhoto = isPhotoChanged();
        // The old values are captured before buildUpdateJson, because that call overwrites them on
        // the shared user object; restoreText uses these copies.
        final String oldName = user.getFull_name();
        final String oldSite = user.getPersonal_site();
        final String oldSign = user.getPersonal_sign();
        String changeInfo = buildUpdateJson();
        boolean changeData = changeInfo != null;

        boolean showDialog = changeData || changePhoto;

        // With nothing changed, only a toast is shown: no request is sent and no analytics are
        // recorded.
        if (!showDialog) {
            ToastUtils.show("Nothing changes ~");
            return;
        }

        UserAPI api = ApiEndpoints.create(UserAPI.class);
        ApiEndpoints.setAuthRequired(true);

        if (changeData) {

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), changeInfo);
            // Set before subscribing, so a photo response that comes back first sees that the text
            // update is still pending.
            textUpdatePending = true;
            userApi.updateUser(body)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver() {
                        @Override
                        public void onNext(Object value) {
                            super.onNext(value);
                            handleResponse((Response<ResponseBody>) value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // On a network error the flag is cleared and the cached user gets its
                            // old text back; the activity stays open.
                            textUpdatePending = false;
                            restoreText(oldName, oldSite, oldSign);
                        }

                        private void handleResponse(Response<ResponseBody> response) {
                            textUpdatePending = false;
                            // A non-2xx response restores the old text and shows a failure toast.
                            // A success refreshes the user through ProfileManager and closes the
                            // screen.
                            if (!response.isSuccessful()) {
                                restoreText(oldName, oldSite, oldSign);
                                ToastUtils.show(R.string.update_failed);
                            } else {
                                ToastUtils.showMessage(R.string.update_success);
                                ProfileManager.getInstance().refreshUser();
                                finish();

                            }
                        }
                    });
        }
        // The photo upload runs alongside the text update and does not wait for it; the file name
        // is sent with the multipart/form-data body.
        if (changePhoto && photoFile != null) {
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), photoFile);
            String name = photoFile.getName();
            userApi.updatePhoto(name, body).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver() {
                        @Override
                        public void onNext(Object value) {
                            super.onNext(value);
                            handleResponse((Response<PhotoResponse>) value);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // After the upload stream completes, the temp photo is deleted on a
                            // new thread, but only while photoChanged is set; that same thread
                            // then clears the flag.
                            if (photoHelper != null && photoHelper.getPhotoFile() != null) {
                                if (photoChanged) {
                                    final File tempFile = photoHelper.getPhotoFile();
                                    // delete the temporary photo off the main thread
                                    new Thread(new Runnable()
                                    {
                                        @Override
                                        public void run() {

                                            tempFile.delete();

                                            photoChanged = false;
                                        }
                                    }).start();                                }

                            }
                        }


                        private void handleResponse(Response<PhotoResponse> response) {
                            // A response with no body, or a failed one, is ignored here. On
                            // success the new photo URL is stored, unconfirmed text is rolled back
                            // if the text update is still pending, and the user is saved before a
                            // ProfileEvent(1) is posted and the screen closes.
                            if (response.body() != null && response.isSuccessful()) {
                                PhotoResponse photoResponse = response.body();
                                if (photoResponse != null) {
                                    user.setPhoto_url(photoResponse.url);
                                }
                                if (textUpdatePending) {
                                    restoreText(oldName, oldSite, oldSign);
                                }
                                ProfileManager.getInstance().saveUser(user);
                                ToastUtils.show(R.string.update_success);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new ProfileEvent(1));
                                finish();
                            }
                        }
                    });
        }

        // Analytics are recorded as soon as the requests start, whatever their outcome; the
        // per-field flags come from the buildUpdateJson call above.
        if (null != user) {
            AnalyticsManager.getInstance().trackProfileSave(user.getId());
            if (bioChanged) {
                AnalyticsManager.getInstance().trackBioEdit(user.getId());
            }
            if (nameChanged) {
                AnalyticsManager.getInstance().trackNameEdit(user.getId());
            }
            if (websiteChanged) {
                AnalyticsManager.getInstance().trackWebsiteEdit(user.getId());
            }
        }
    }

    /**
     * Returns null when no field differs from the cached user. Otherwise it returns a JSON object
     * holding only the changed, trimmed fields and also writes them into editedUser. Example: name
     * " Ann ", website unchanged and bio "hi" give {"full_name":"Ann","personal_sign":"hi"}.
     * JSONObject.quote escapes quotes and backslashes inside the values.
     */
    private String buildUpdateJson() {
        String json = null;

        nameChanged = isFieldChanged(editName, user.getFull_name());
        websiteChanged = isFieldChanged(profileEditWebsite, user.getPersonal_site());
        bioChanged = isFieldChanged(profileEditBio, user.getPersonal_sign());

        if (nameChanged || websiteChanged || bioChanged) {

            List<String> stringList = new ArrayList<>();

            if (nameChanged) {
                String real_name = editName.getText().toString().trim();
                stringList.add("\"full_name\":" + JSONObject.quote(real_name));
                editedUser.setFull_name(real_name);
            }
            if (websiteChanged) {
                String web_site = profileEditWebsite.getText().toString().trim();
                stringList.add("\"personal_site\":" + JSONObject.quote(web_site));
                editedUser.setPersonal_site(web_site);
            }
            if (bioChanged) {
                String bio = profileEditBio.getText().toString().trim();
                stringList.add("\"personal_sign\":" + JSONObject.quote(bio));
                editedUser.setPersonal_sign(bio);
            }

            if (stringList.size() != 0) {
                StringBuilder buffer = new StringBuilder();
                for (int i = 0; i < stringList.size(); i++) {
                    buffer.append(stringList.get(i));
                    buffer.append(",");
                }
                String content = buffer.toString();
                // Each entry was followed by a comma, so the last character is dropped before the
                // braces are added: "a,b," becomes {a,b}.
                json = "{" + content.substring(0, content.length() - 1) + "}";
            }

        }
        return json;
    }

    /**
     * A null or empty stored value counts as "", and both sides are trimmed before comparing. So a
     * stored "Ann" with input "Ann  " is unchanged, and a stored null with empty input is
     * unchanged too. The parameter is called fullName but is used for all three fields.
     */
    private boolean isFieldChanged(EditText editText, String fullName) {
        if (StringUtils.isEmpty(fullName)) {
            fullName = "";
        }
        return (editText.getText() != null) && !(editText.getText().toString().trim().
                equals(fullName.trim()));
    }

    private boolean isPhotoChanged() {
        return photoFile != null;
    }

    /**
     * Writes the given values onto user, and so onto editedUser, which is the same object.
     */
    private void restoreText(String name, String site, String sign) {
        user.setFull_name(name);
        user.setPersonal_site(site);
        user.setPersonal_sign(sign);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one used by onChangeProfile.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (photoHelper.getPhotoFile() != null) {
                    try {
                        Uri selectedImage = data.getData();
                        // Any failure while decoding or saving is caught and printed, and the
                        // previous photo stays; the photo counts as changed only when saveBitmap
                        // returns true.
                        Bitmap bitmap = CameraHelper.decodeBitmap(this, selectedImage);

                        if (CameraHelper.saveBitmap(bitmap, photoHelper.getPhotoFile())) {
                            photoChanged = true;
                            photoFile = photoHelper.getPhotoFile();
                            ImageLoader.getInstance().loadFile(photoFile, editPhoto);
                        }
                        // The bitmap can be recycled here because the preview is loaded from the
                        // saved file, not from this bitmap.
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Recorded for every RESULT_OK, even when the image could not be saved.
                AnalyticsManager.getInstance().trackPhotoEdit(user.getId());
            } else {
                // On cancel, a leftover photo file is deleted on a background thread.
                if (photoHelper.getPhotoFile() != null && photoHelper.getPhotoFile().exists()) {
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run() {
                            photoHelper.getPhotoFile().delete();
                        }
                    }).start();
                }

            }
        }


    }

    @OnClick(R.id.editPhoto)
    public void onChangeProfile() {
        if (photoHelper != null) {
            Intent intent = photoHelper.createPickIntent("profile");
            // createPickIntent can return null, and then no picker is started.
            if (intent != null) {
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back only records a cancel event; edits reach the cached user only through onDoneClick.
        clearProfileCache();
        super.onBackPressed();
    }

    private void clearProfileCache() {
        AnalyticsManager.getInstance().trackEditCancel(user.getId());
    }
}
