/*
 * Shows the available voices in a list, lets the user pick one, and on Done saves the choice
 * locally and sends it to the server. onCreate takes the voice names from VoiceDownloader, or from
 * the voice_array resource when that gives nothing, and passes them to the adapter together with
 * the stored voice as the starting selection. The adapter turns taps into a key from
 * key_voice_array and holds it in selectedVoice. onDoneClicked reads that key, stores it, merges
 * it into the stored user preference when there is one, and posts the result to the
 * notification-setting endpoint.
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
import com.dorrara.basiclibrary.network.api.rx.RxUserAPI;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.common.event.SettingChangeEvent;
import com.dorrara.dorrara.common.manager.VoiceDownloader;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.databinding.ItemVoiceBinding;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class SettingVoiceActivity extends BaseActivity2 {

    /**
     * Filled by ButterKnife.bind in onCreate, so it is null before that call and after the binding
     * is cleared.
     */
    @BindView(R.id.voicesList)
    RecyclerView voicesList;
    private VoiceListAdapter adapter;

    /**
     * Set on the first Done tap and never reset, so repeated taps before the activity closes send
     * only one request.
     */
    private boolean isSubmitting = false;
    /**
     * Stays null when no preference JSON is stored, and onDoneClicked then sends a body holding
     * only the voice.
     */
    private UserPreference userPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_voices);
        // Runs after setContentView because the binding looks up the list and the done button
        // inside the content view.
        ButterKnife.bind(this);
        getWindow().setBackgroundDrawable(null);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        voicesList.setHasFixedSize(true);
        voicesList.setLayoutManager(llm);

        // The fallback covers both a null and a zero-length result, so the list is never built
        // from an empty download.
        String[] voiceCodes = VoiceDownloader.getVoices();
        if (voiceCodes == null || voiceCodes.length == 0) {
            voiceCodes = getResources().getStringArray(R.array.voice_array);
        }
        // Becomes the adapter's starting selection; if the user taps nothing, this value is what
        // Done saves and sends.
        String preVoice = SettingActivity.getVoicePreference();

        String userPreferenceStr = SettingActivity.getUserPreference();
        if (!StringUtils.isEmpty(userPreferenceStr)) {
            Gson gson = new Gson();
            userPreference = gson.fromJson(userPreferenceStr, UserPreference.class);
        }
        // The names are shown as row labels, while the saved value is the key from key_voice_array
        // at the same position.
        adapter = new VoiceListAdapter(preVoice, Arrays.asList(voiceCodes));
        voicesList.setAdapter(adapter);
    }

    @OnClick
    public void onDoneClicked() {
        if (!isSubmitting) {
            isSubmitting = true;
            // This is the stored voice if nothing was tapped, a key if a row was checked, or "" if
            // the checked row was tapped again.
            String selectedVoice = adapter.getSelectedVoice();
            SettingActivity.saveVoicePreference(selectedVoice);

            // With no stored preference, only the voice preference is updated, and only the voice
            // is sent: the server keeps the switches it has.
            Gson gson = new Gson();
            String userPreferenceStr;
            if (userPreference != null) {
                userPreference.voice = selectedVoice;
                userPreferenceStr = gson.toJson(userPreference);
                SettingActivity.saveUserPreference(userPreferenceStr);
            } else {
                userPreferenceStr = gson.toJson(Collections.singletonMap("voice", selectedVoice));
            }

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), userPreferenceStr);
            // The request runs on the IO scheduler and its response is handled on the main thread,
            // where a success or failure toast is shown.
            com.dorrara.basiclibrary.network.api.rx.RxApiFactory.create(RxUserAPI.class).setNotificationSetting(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleResponse((Response) o);
                        }

                        public void handleResponse(Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                ToastUtils.showMessage(R.string.update_success);
                            } else {
                                ToastUtils.showMessage(R.string.update_failed);
                            }
                        }
                    });

            // The event is posted and the screen closed right away, without waiting for the
            // response; the toast from the observer may appear after the activity is gone.
            EventBus.getDefault().post(new SettingChangeEvent(1));
            onBackPressed();
        }
    }

    @Override
    protected ActivityRouter getPageConfig() {
        return ActivityRouter.getDefault();
    }

    @Override
    public void onBackPressed() {
        // finish is called even though super.onBackPressed normally finishes the activity already,
        // so Done and Back both close the screen.
        super.onBackPressed();
        finish();
    }

    private static class VoiceViewHolder extends RecyclerView.ViewHolder {
        public final ItemVoiceBinding binding;

        public VoiceViewHolder(ItemVoiceBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Holds the display names and the matching keys by position; selectedVoice is the one piece of
     * shared state, written by row taps and read by getSelectedVoice.
     */
    private static class VoiceListAdapter extends RecyclerView.Adapter<VoiceViewHolder> {
        private List<String> items;
        /**
         * Indexed with the row position, so it needs at least as many entries as items; a shorter
         * array makes a tap on a later row throw ArrayIndexOutOfBoundsException.
         */
        private String[] keyVoices;
        private String selectedVoice;

        private VoiceListAdapter(String preVoice, List<String> items) {
            this.items = items;
            this.selectedVoice = preVoice;
            this.keyVoices = ResourceUtils.getResources().getStringArray(R.array.key_voice_array);
        }

        @Override
        public VoiceViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return createVoiceViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(VoiceViewHolder holder, int position) {
            bindVoiceViewHolder(holder, position);
        }

        public VoiceViewHolder createVoiceViewHolder(ViewGroup parent, int viewType) {
            ItemVoiceBinding binding = ItemVoiceBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new VoiceViewHolder(binding);
        }

        public void bindVoiceViewHolder(final VoiceViewHolder holder, int position) {
            // Captured at bind time and used by the click listener below, so the key a tap stores
            // belongs to the position this row had when it was last bound.
            final int adapterPosition = holder.getAdapterPosition();
            holder.binding.voiceName.setText(items.get(adapterPosition));
            holder.binding.voiceItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a checked row clears the selection, and a tap on any other row
                    // stores its key; notifyDataSetChanged then rebinds every row from
                    // selectedVoice. Example: row 2 checked, tap row 2, selectedVoice becomes "",
                    // and on rebind row 0 shows as checked while getSelectedVoice still returns
                    // "".
                    if (holder.binding.voiceCheck.isSelected()) {
                        holder.binding.voiceCheck.setSelected(false);
                        selectedVoice = "";
                    } else {
                        holder.binding.voiceCheck.setSelected(true);
                        selectedVoice = keyVoices[adapterPosition];
                    }
                    notifyDataSetChanged();
                }
            });
            // With no voice chosen, the first entry is shown as selected
            if (StringUtils.isEmpty(selectedVoice)) {
                if (position == 0) {
                    holder.binding.voiceCheck.setSelected(true);
                } else {
                    holder.binding.voiceCheck.setSelected(false);
                }
            } else if (items.get(position).contains(selectedVoice)) {
                holder.binding.voiceCheck.setSelected(true);
            } else {
                holder.binding.voiceCheck.setSelected(false);
            }
            // Applies the binding changes now instead of at the next frame, so the row shows the
            // new text and check state as soon as it is bound.
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public String getSelectedVoice() {
            return selectedVoice;
        }
    }
}
