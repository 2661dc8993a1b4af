/*
 * Shows push-notification switches as a list, loads their current values from the user API, lets
 * the user toggle each row, and sends the whole preference object back as JSON when done is
 * pressed. preference is shared by the activity and the adapter. loadNotificationSettings replaces
 * it with the server's copy and refreshes the list, row click listeners flip its flags in place,
 * and onDoneClicked serializes it with Gson. Until the load completes, the rows show the values of
 * a new UserPreference.
 */
package com.dorrara.dorrara.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dorrara.basiclibrary.bean.user.UserPreference;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxUserAPI;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.databinding.NotificationSettingItemBinding;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * activity_voices
 *
 */
public class SettingNotificationActivity extends BaseActivity2 {

    @BindView(R.id.voicesList)
    RecyclerView settingList;

    NotificationAdapter adapter;

    UserPreference preference = null;

    /**
     * This ten-slot array is replaced in onCreate by the string-array resource, whose length sets
     * the row count.
     */
    String[] settingNames = new String[10];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(SettingNotificationActivity.this, R.layout.activity_voices);
        ButterKnife.bind(this);
        // Clears the window background, so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);

        setToolbarTitle(R.string.push_notification);
        // Row order follows this array; positions 0 to 4 map to follow, add_like_cook, upload,
        // recommendation and dorrara_updates in bindItemViewHolder.
        settingNames = getResources().getStringArray(R.array.notification_setting);
        adapter = new NotificationAdapter(settingNames);
        settingList.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        settingList.setLayoutManager(llm);
        settingList.setHasFixedSize(false);
        // A fresh object is in place before the request, so the rows and onDoneClicked have a
        // preference to read before the load finishes or if it fails.
        preference = new UserPreference();
        loadNotificationSettings();
    }

    @OnClick(R.id.rightButton)
    public void onDoneClicked() {
        // Logs only the fifth row's flag before saving.
        Logger.info("[PushNotification.Class] [CurrentSetting dorrara_updates: " + preference.push_notifications.dorrara_updates + "] ");
        // Gson serializes the whole object, so every flag is sent, not only the ones the user
        // toggled.
        String data = new Gson().toJson(preference);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        RxApiFactory.create(RxUserAPI.class).setNotificationSetting(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object response) {
                        handleSaveResponse((Response<ResponseBody>) response);
                    }

                    public void handleSaveResponse(Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            ToastUtils.showLong(R.string.update_success);
                        } else {
                            ToastUtils.showLong(R.string.update_failed);
                        }
                    }
                });
        // The screen closes right after subscribing without waiting for the reply. The success or
        // failure toast appears later, when the reply reaches the main thread.
        onBackPressed();
    }

    private void loadNotificationSettings() {
        // The loading indicator is hidden on both the reply path and the error path.
        showLoading();
        RxApiFactory.create(RxUserAPI.class).getNotificationSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object response) {
                        handleLoadResponse((Response<UserPreference>) response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.showLong(R.string.error_message);
                        // super.onError runs after the local handling, so ApiObserver's own error
                        // handling still applies.
                        super.onError(e);
                    }

                    public void handleLoadResponse(Response<UserPreference> response) {
                        hideLoading();
                        if (response.isSuccessful()) {
                            // If the body is null, preference becomes null, and bindItemViewHolder
                            // replaces it with defaults.
                            updatePreference(response.body());
                        } else {
                            ToastUtils.showLong(R.string.error_message);
                        }
                    }
                });
    }

    private void updatePreference(UserPreference pref) {
        preference = pref;
        // Rebinding every row makes the check marks show the loaded flags.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public class NotificationAdapter extends RecyclerView.Adapter {

        String[] labels;

        public NotificationAdapter(String[] str) {
            labels = str;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((NotificationViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // A null label array gives zero rows.
            return labels == null ? 0 : labels.length;
        }

        public NotificationViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            NotificationSettingItemBinding binding = NotificationSettingItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new NotificationViewHolder(binding);
        }

        public void bindItemViewHolder(final NotificationViewHolder holder, final int position) {
            // Covers a null body from the load, so the flag reads below have an object.
            if (preference == null) {
                preference = new UserPreference();
            }
            holder.binding.titleText.setText(labels[position]);
            // Position picks the flag: 0 follow, 1 add_like_cook, 2 upload, 3 recommendation, 4
            // the update flag. A row at position 5 or later gets only its title.
            if (position == 0) {
                holder.binding.checkView.setSelected(preference.push_notifications.follow);
                holder.binding.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click flips both the view state and the flag, keeping them in step.
                        // Nothing reaches the server until done is pressed.
                        holder.binding.checkView.setSelected(!holder.binding.checkView.isSelected());
                        preference.push_notifications.follow = !preference.push_notifications.follow;
                    }
                });
            } else if (position == 1) {
                holder.binding.checkView.setSelected(preference.push_notifications.add_like_cook);
                holder.binding.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.binding.checkView.setSelected(!holder.binding.checkView.isSelected());
                        preference.push_notifications.add_like_cook = !preference.push_notifications.add_like_cook;
                    }
                });
            } else if (position == 2) {
                holder.binding.checkView.setSelected(preference.push_notifications.upload);
                holder.binding.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.binding.checkView.setSelected(!holder.binding.checkView.isSelected());
                        preference.push_notifications.upload = !preference.push_notifications.upload;
                    }
                });
            } else if (position == 3) {
                holder.binding.checkView.setSelected(preference.push_notifications.recommendation);
                holder.binding.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.binding.checkView.setSelected(!holder.binding.checkView.isSelected());
                        preference.push_notifications.recommendation = !preference.push_notifications.recommendation;
                    }
                });
            } else if (position == 4) {
                holder.binding.checkView.setSelected(preference.push_notifications.dorrara_updates);
                holder.binding.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.binding.checkView.setSelected(!holder.binding.checkView.isSelected());
                        preference.push_notifications.dorrara_updates = !preference.push_notifications.dorrara_updates;
                    }
                });
            }
        }
    }

    private static class NotificationViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the inflated row layout whose titleText, checkView and itemLayout are set on each
         * bind.
         */
        public final NotificationSettingItemBinding binding;

        public NotificationViewHolder(NotificationSettingItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
