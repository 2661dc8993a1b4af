package com.dorrara.basiclibrary.customview;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws an ingredient's words inside a step's text in the given typeface (e.g. the bold one).
 */
public class IngredientHighlightSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public IngredientHighlightSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        } else {
            paint.setFakeBoldText(true);
        }
    }
}
