package com.dorrara.dorrara.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binding of layout tip_pause: the step tip shown once a step timer runs (shade, skip text, confirm button). It has no variables; the tutorial screen looks up and wires
 * the views of its root itself.
 */
public class TipPauseBinding extends ViewDataBinding {

    public TipPauseBinding(View root) {
        super(root);
    }

    /**
     * Inflates the tip for the overlay container (into it when attachToParent is true).
     */
    public static TipPauseBinding createView(LayoutInflater inflater, RelativeLayout parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.tip_pause, parent, attachToParent);
    }
}
