/*
 * Creates, renames or deletes a cookbook, choosing by the "type" extra: 1 creates, any other value
 * edits. onCreate reads the extras, then either shows the new-cookbook title and hides delete, or
 * fills in the current name and shows up to three cover images from CookbookStorage. The right
 * button checks the name and sends a JSON create or update request; delete asks for confirmation
 * first. Successful replies update CookbookStorage, post EventBus events, refresh ProfileManager
 * and set result 3 after a rename or 2 after a delete, which CookbookActivity reads.
 */
package com.dorrara.dorrara.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrara.basiclibrary.bean.cookbook.CookBook;
import com.dorrara.basiclibrary.filter.NameInputFilter;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.common.config.ActivityConfig;
import com.dorrara.dorrara.common.event.CookbookEvent;
import com.dorrara.dorrara.common.event.ProfileEvent;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.core.ApiEndpoints;
import com.dorrara.dorrara.core.callback.ApiCallback;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.profile.ProfileManager;
import com.dorrara.dorrara.profile.cookbook.CookbookStorage;
import com.dorrara.dorrara.service.api.UserAPI;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.view.dialog.DialogUtils;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Response;

public class CookbookEditActivity extends BaseActivity2 {

    @BindView(R.id.topImage)
    ImageView topImageView;

    @BindView(R.id.leftImage)
    ImageView leftImageView;

    @BindView(R.id.rightImage)
    ImageView rightImageView;

    @BindView(R.id.editName)
    EditText editName;

    @BindView(R.id.deleteButton)
    TextView deleteButton;

    @BindView(R.id.deleteDivider)
    View deleteDivider;

    @BindView(R.id.belowImage)
    View belowImages;

    @BindView(R.id.topBarTitle)
    TextView topBarTitle;

    private int cookbookId;
    private String cookbookName;

    // 1 for create, 2 for edit
    private int mode;

    /**
     * Cover URLs of the cookbook's recipes, taken from CookbookStorage; loadCoverImages uses only
     * lists of one to three.
     */
    private List<String> picUrls;

    @Override
    protected ActivityConfig getActivityConfig(){
        return ActivityConfig.getInstance();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_cookbook_edit);
        // Views are looked up after setContentView so they exist.
        ButterKnife.bind(this);
        getWindow().setBackgroundDrawable(null);
        // mode has to be read before the branch below chooses create or edit layout.
        readExtras(getIntent());
        editName.setFilters(new InputFilter[]{NameInputFilter.create()});
        if(mode == 1){
            topBarTitle.setText(ResourceUtils.getString(R.string.new_cookbook));
            // A cookbook not yet created has nothing to delete, so the button and its divider are
            // hidden; onDelete also ignores mode 1.
            deleteButton.setEnabled(false);
            deleteButton.setVisibility(View.GONE);
            deleteDivider.setVisibility(View.GONE);
        }else{
            // The whole name is selected so typing replaces it; if setting the text or the
            // selection throws, the trace is printed and the screen carries on without a
            // selection.
            if(!StringUtils.isEmpty(cookbookName)){
                try{
                    editName.setText(cookbookName);
                    editName.setSelection(0, cookbookName.length());
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
            loadCoverImages();
        }
    }

    /**
     * Lays out covers by count: one URL fills the top image and hides the lower row, two fill top
     * and left and hide the right, three fill all. An empty list or more than three leaves all
     * three views as they are. getById must find the cookbook, since its result is used directly.
     */
    private void loadCoverImages() {
        picUrls = CookbookStorage.INSTANCE.getById(cookbookId).getRecipes_pic_url();
        if (picUrls != null) {
            if (picUrls.size() == 1) {
                ImageLoader.getInstance().loadImage(picUrls.get(0), topImageView);
                belowImages.setVisibility(View.GONE);
            } else if (picUrls.size() == 2) {
                ImageLoader.getInstance().loadImage(picUrls.get(0), topImageView);
                ImageLoader.getInstance().loadImage(picUrls.get(1), leftImageView);
                rightImageView.setVisibility(View.GONE);
            } else if (picUrls.size() == 3) {
                ImageLoader.getInstance().loadImage(picUrls.get(0), topImageView);
                ImageLoader.getInstance().loadImage(picUrls.get(1), leftImageView);
                ImageLoader.getInstance().loadImage(picUrls.get(2), rightImageView);
            }
        }
    }

    /**
     * Keys match newIntent; "type" becomes mode.
     */
    private void readExtras(Intent intent) {
        cookbookId = intent.getExtras().getInt("cID");
        mode = intent.getExtras().getInt("type");
        cookbookName = intent.getStringExtra("title");
    }

    /**
     * Empty text shows a toast. Newlines are stripped and the rest trimmed only when the text ends
     * with one: "Soups\n" becomes "Soups", "\n" becomes "" and shows the toast, while " Soups" is
     * sent as typed.
     */
    @OnClick(R.id.rightButton)
    public void onEditDown(){
        if (editName.getText() != null && !StringUtils.isEmpty(editName.getText().toString())) {
            String editedText = editName.getText().toString();
            if (editedText.endsWith("\n")) {
                editedText = editedText.replace("\n", "").trim();
            }
            if (StringUtils.isEmpty(editedText)) {
                ToastUtils.showShortToast("empty!");
            } else {
                // Mode 1 creates; every other mode renames.
                if(mode == 1){
                    createCookbook(editedText);
                } else {
                    updateCookbook(editedText);
                }
            }
        } else {
            ToastUtils.showShortToast("empty!");
        }
    }

    @OnClick(R.id.deleteButton)
    public void onDelete(){
        // Deleting is possible only in edit mode, and only from the dialog's onConfirm.
        if(mode == 2){
            DialogUtils.showConfirmDialog(this, cookbookName, new DialogUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    deleteCookbook();
                }
            });
        }
    }

    private void deleteCookbook(){
        // On a 200 reply the local copy is removed, listeners are notified, the profile is
        // refreshed and result 2 is set before finish, so CookbookActivity closes too. Other reply
        // codes do nothing.
        ApiEndpoints.createService(UserAPI.class).deleteCookbook(
                ApiEndpoints.getAccessToken(true),
                cookbookId
        )
                .enqueue(new ApiCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody body, Response<ResponseBody> response) {
                        super.onSuccess(body, response);
                        if (response.code() == 200) {
                            ToastUtils.showLongToast("Successfully deleted!");
                            CookBook book = CookbookStorage.INSTANCE.getById(cookbookId);
                            CookbookStorage.INSTANCE.remove(book);

                            EventBus.getDefault().post(new ProfileEvent(2));
                            ProfileManager.getInstance().refresh();
                            CookbookEditActivity.this.setResult(2);
                            finish();
                        }
                    }
                    @Override
                    public void onFailure(String message) {
                        // The screen stays open so the user can try again.
                        ToastUtils.showLongToast("Delete failed!");
                    }
                });
    }

    private void createCookbook(String modifiedName){
        UserAPI api = ApiEndpoints.createService(UserAPI.class);
        String auth = ApiEndpoints.getAccessToken(true);
        // JSONObject.quote escapes quotes and backslashes: a name Mom's "best" becomes {"name":
        // "Mom's \"best\""}.
        String json = "{\"name\": " + JSONObject.quote(modifiedName) + "}";
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, json);
        api.newCookbook(auth, "", body)
                .enqueue(new ApiCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody responseBody, Response<ResponseBody> response
                    ) {
                        super.onSuccess(responseBody, response);
                        // Only 201 counts as created; the screen then finishes without setting a
                        // result.
                        if (response.code() == 201) {
                            ToastUtils.showLongToast("Cookbook Added");
                            // CookbookEvent(2) is posted only when a title extra was passed in.
                            if (!StringUtils.isEmpty(cookbookName)) {
                                EventBus.getDefault().post(new CookbookEvent(2));
                            }
                            ProfileManager.getInstance().refresh();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
    }

    private void updateCookbook(final String modifiedName){
        UserAPI api = ApiEndpoints.createService(UserAPI.class);
        String auth = ApiEndpoints.getAccessToken(true);
        String json = "{\"name\": " + JSONObject.quote(modifiedName) + "}";
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, json);
        // On a 200 reply the stored cookbook is renamed and saved, ProfileEvent(3) is posted and
        // result 3 is set, so CookbookActivity rereads the title from CookbookStorage;
        // onBackPressed then closes with that result.
        api.updateCookbook(auth, cookbookId, body)
                .enqueue(new ApiCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody responseBody, Response<ResponseBody> response) {
                        super.onSuccess(responseBody, response);
                        if (response.code() == 200) {
                            ToastUtils.showLongToast("Successfully updated!");
                            CookBook book = CookbookStorage.INSTANCE.getById(cookbookId);
                            // modifiedName is final so this inner callback can read it.
                            book.setName(modifiedName);
                            CookbookStorage.INSTANCE.save(book);
                            EventBus.getDefault().post(new ProfileEvent(3));
                            CookbookEditActivity.this.setResult(3);
                            onBackPressed();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.showLongToast("Update failed!");
                    }
                });
    }

    /**
     * Extra keys match readExtras; CookbookActivity passes type 2 to open an edit.
     */
    public static Intent newIntent(Context context, int type, int cookbookID, String cookbookName) {
        Intent intent = new Intent(context, com.dorrara.dorrara.activity.CookbookEditActivity.class);
        intent.putExtra("cID", cookbookID);
        intent.putExtra("title", cookbookName);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
