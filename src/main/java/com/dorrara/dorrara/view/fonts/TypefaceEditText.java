/*
 * An EditText that takes its typeface from the Typeface styleable attribute through TypefacePool
 * when built with attributes; built from code with only a context, it keeps the default typeface.
 */
package com.dorrara.dorrara.view.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class TypefaceEditText extends EditText {

    private void applyTypeface(Context context, AttributeSet attrs, int defStyleAttr) {
        this.setTypeface(TypefacePool.INSTANCE.getTypefaceFromAttributes(context, attrs, defStyleAttr));
    }

    public TypefaceEditText(Context context) {
        super(context);
    }

    public TypefaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With no style attribute given, 0 makes the lookup use only attrs and the theme.
        this.applyTypeface(context, attrs, 0);
    }

    public TypefaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.applyTypeface(context, attrs, defStyleAttr);
    }
}
