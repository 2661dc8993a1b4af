/*
 * A button that takes its typeface from the layout's Typeface styleable attribute through the
 * shared TypefacePool when inflated with attributes; the single-argument constructor keeps the
 * default typeface.
 */
package com.dorrara.dorrara.view.fonts;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class TypefaceButton extends AppCompatButton {

    private void applyTypeface(Context context, AttributeSet attrs, int defStyleAttr) {
        this.setTypeface(TypefacePool.INSTANCE.getTypefaceFromAttributes(context, attrs, defStyleAttr));
    }

    public TypefaceButton(Context context) {
        super(context);
    }

    public TypefaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing 0 as defStyleAttr means only the attributes and the theme can supply the font
        // name.
        this.applyTypeface(context, attrs, 0);
    }

    public TypefaceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.applyTypeface(context, attrs, defStyleAttr);
    }

}
