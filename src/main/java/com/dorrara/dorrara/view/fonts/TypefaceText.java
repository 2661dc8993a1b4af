package com.dorrara.dorrara.view.fonts;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TypefaceText extends AppCompatTextView {

    private void applyTypeface(Context context, AttributeSet attrs, int defStyleAttr) {
        this.setTypeface(TypefacePool.INSTANCE.getTypefaceFromAttributes(context, attrs, defStyleAttr));
    }

    public TypefaceText( Context context, AttributeSet attrs ) {
        super( context, attrs );
        // A defStyle of 0 means only the attributes given directly are read.
        this.applyTypeface(context, attrs, 0);
    }

    public TypefaceText( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
        this.applyTypeface(context, attrs, defStyle);
    }

    /**
     * Without an AttributeSet no typeface attribute is read, so this constructor leaves the
     * inherited typeface in place.
     */
    public TypefaceText( Context context ) {
        super( context );
    }

}
