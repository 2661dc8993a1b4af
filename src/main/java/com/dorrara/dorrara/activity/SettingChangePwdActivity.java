/*
 * Lets a signed-in user change their password. The three fields are checked locally first, then
 * the old and new passwords go as a JSON body to the user API, and the reply decides whether the
 * screen closes or shows an error. onDoneClick sets isSubmitting and disables the fields before
 * submitPassword starts the request. Each branch of handleResponse clears the flag and enables the
 * fields again, so another attempt can start only after a reply arrives. The request runs on the
 * io scheduler and the reply is handled on the main thread, where the views are touched.
 */
package com.dorrara.dorrara.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxUserAPI;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * activity_change_pwd
 *
 */
public class SettingChangePwdActivity extends BaseActivity2 {

    @BindView(R.id.currentPwd)
    EditText currentPwd;

    @BindView(R.id.newPwd)
    EditText newPwd;

    @BindView(R.id.confirmPwd)
    EditText confirmPwd;

    // user info api
    private RxUserAPI userApi;
    // avoid multi click
    private boolean isSubmitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because the generated binding looks the
        // views up in it and fails on any that are missing.
        DataBindingUtil.setContentView(SettingChangePwdActivity.this, R.layout.activity_change_pwd);
        ButterKnife.bind(this);
        // The client is built once here and reused by every submitPassword call.
        userApi = RxApiFactory.create(RxUserAPI.class);
    }

    @OnClick(R.id.rightButton)
    public void onDoneClick() {
        // A second tap while a request is pending is ignored; only handleResponse clears the flag.
        if (isSubmitting) return;

        if (validateInputs()) {
            // The fields stay disabled so they cannot be edited while the reply is pending.
            newPwd.setEnabled(false);
            currentPwd.setEnabled(false);
            confirmPwd.setEnabled(false);
            isSubmitting = true;
            submitPassword();
        }
    }

    private void submitPassword() {
        // passwd is final so the observer can store it in UserSession on success. Both passwords
        // are trimmed, so leading and trailing spaces are never sent.
        final String passwd = newPwd.getText().toString().trim();
        // JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes, so a
        // password a"b is sent as "a\"b" and the body stays valid JSON.
        String data = "{\"old_password\":" + JSONObject.quote(currentPwd.getText().toString().trim()) + ", \"new_password\":" + JSONObject.quote(passwd) + "}";
        Logger.debug("send data: change password request");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        userApi.changePwd(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object response) {
                        handleResponse((Response<ResponseBody>) response);
                    }

                    public void handleResponse(Response<ResponseBody> response) {
                        // Only a successful status or 422 enters this branch. A null response or
                        // any other error code goes to the else branch, which restores the form
                        // and shows try_again.
                        if (response != null && (response.isSuccessful() || response.code() == 422)) {
                            isSubmitting = false;
                            newPwd.setEnabled(true);
                            currentPwd.setEnabled(true);
                            confirmPwd.setEnabled(true);
                            if (response != null) {
                                // A successful status other than 200, such as 204, falls to the
                                // last else and shows try_again without saving the password or
                                // closing the screen.
                                if (response.code() == 200) {
                                    // The stored password is updated before finish(), so the
                                    // session holds the new password once the screen closes.
                                    UserSession.savePassword(passwd);
                                    ToastUtils.showShort(R.string.update_password_success);
                                    finish();
                                } else if (response.code() == 422) {
                                    try {
                                        // For a 422 reply the details are in errorBody(), not
                                        // body(). Reading it consumes the stream, and
                                        // parseErrorMessages turns it into one line for the toast.
                                        String error = response.errorBody().string();
                                        String errorMessage = parseErrorMessages(error);
                                        ToastUtils.showLong(errorMessage);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ToastUtils.showShort(R.string.try_again);
                                }
                            }
                        } else {
                            isSubmitting = false;
                            newPwd.setEnabled(true);
                            currentPwd.setEnabled(true);
                            confirmPwd.setEnabled(true);
                            ToastUtils.showShort(R.string.try_again);
                        }
                    }
                });
    }

    private boolean validateInputs() {
        boolean validated = false;
        // The checks run in order and stop at the first failure, so the user sees the message for
        // one problem at a time.
        if (isFieldEmpty(currentPwd)) {
            ToastUtils.showLong(R.string.current_passwords_empty);
        } else if (isFieldEmpty(newPwd)) {
            ToastUtils.showShort("New password is empty!");
        } else if (isFieldEmpty(confirmPwd)) {
            ToastUtils.showShort("Confirm New Password is empty!");
        } else if (isPasswordValid(newPwd.getText().toString(), confirmPwd.getText().toString())) {
            validated = true;
        } else {
            ToastUtils.showLong(R.string.passwords_form);
        }
        return validated;
    }

    public boolean isFieldEmpty(EditText editText) {
        // The text is trimmed first, so a field holding only spaces counts as empty.
        if (StringUtils.isEmpty(editText.getText().toString().trim())) {
            return true;
        }
        return editText.getText() == null;
    }

    /**
     * Returns true only when both strings are equal and match the pattern: 6 to 20 characters with
     * at least one digit and one capital letter. "Abc123" passes, "abc123" fails for lack of a
     * capital, and "Ab1" fails for length.
     */
    public boolean isPasswordValid(String pwd1, String pwd2) {
        boolean validated = false;
        if (!pwd1.equals(pwd2)) {
            ToastUtils.showLong(R.string.passwords_not_match);
        } else {
            //At least one capital letter, At least one number
            String pattern = "^(?=.*\\d)(?=.*[A-Z]).{6,20}$";
            validated = java.util.regex.Pattern.matches(pattern, pwd1);
        }
        return validated;
    }

    /**
     * Joins every "message" under errors.old_password, then errors.new_password (the server's
     * refusal of the new password), each with a leading space; two messages "a" and "b" give
     * " a b". Empty input gives "".
     */
    private String parseErrorMessages(String error) {
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(error)) {
            try {
                JSONObject jsonObject = new JSONObject(error);
                jsonObject = StringUtils.optJSONObject(jsonObject, "errors");
                for (String field : new String[]{"old_password", "new_password"}) {
                    JSONArray ja = StringUtils.optJSONArray(jsonObject, field);
                    if (ja != null) {
                        JSONObject errorObject;
                        for (int i = 0; i < ja.length(); i++) {
                            errorObject = ja.getJSONObject(i);
                            sb.append(" " + StringUtils.optString(errorObject, "message"));
                        }
                    }
                }
            } catch (Exception e) {
                // Messages appended before a parse failure stay in sb, so the result can hold some
                // messages followed by this fallback text.
                sb.append("Please enter a valid information");
            }
        }
        return sb.toString();
    }

    @Override
    protected ActivityRouter getPageConfig() {
        return ActivityRouter.getInstance();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
