package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout item_voice: one voice of the voice settings (name and a check that shows
 * while selected). It has no variables; SettingVoiceActivity fills the views.
 */
public class ItemVoiceBinding extends ViewDataBinding {

    public final LinearLayout voiceItem;
    public final TextView voiceName;
    public final ImageView voiceCheck;

    public ItemVoiceBinding(View root) {
        super(root);
        voiceItem = root.findViewById(R.id.voice_item);
        voiceName = root.findViewById(R.id.voice_name);
        voiceCheck = root.findViewById(R.id.voice_check);
    }

    public static ItemVoiceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_voice, parent, attachToParent);
    }
}
