package com.dorrara.dorrara.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A button drawn by its image alone, the image being its label (e.g. the cooking screen's "done"
 * and "start timer" buttons, swapped with setImageResource): no button background unless the
 * layout gives one, the image fitted into the button's bounds.
 */
public class TextImageButton extends AppCompatImageButton {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public TextImageButton(Context context) {
        this(context, null);
    }

    public TextImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "background") == null) {
            setBackground(null);
        }
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
    }
}
