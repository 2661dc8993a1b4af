/*
 * Applies styling to Android text views, edit texts, paints and view backgrounds. Every numeric
 * field starts at -1, which isEnabled treats as unset, so each setter skips properties the theme
 * leaves at -1. Color fields hold ColorPool indexes that are turned into "#"-prefixed hex strings
 * and then parsed. setTextView runs the font, size, color, spacing and gravity setters in turn,
 * setEditView adds the hint color, and setPaint applies the Paint counterparts.
 */
package com.dorrara.dorrara.data.theme;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrara.dorrara.common.color.ColorPool;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.view.fonts.TypefacePool;

public class Theme {
    public float text_line_spacing_sp = -1;
    public float text_letter_spacing_sp = -1;
    public int text_placeholder = -1;
    public int background_highlight = -1;
    public float text_alpha = -1;
    public int text_color = -1;
    public int text_font = -1;
    public int text_highlight = -1;
    public int background_selected = -1;
    public float background_alpha = -1;
    public int view_corner_radius_dp = -1;
    public int text_align_x = -1;
    public int text_align_y = -1;
    public int text_size_sp = -1;
    public int view_border_width_sp = -1;
    public int background_disable = -1;
    public int view_border_color = -1;
    public int background_color = -1;
    public int[] background_gradient;


    /**
     * Font codes 0 to 5 pick a matching typeface string resource. Any other enabled value falls
     * back to the regular typeface name, which TypefacePool resolves.
     */
    public void setTextFont(TextView textView) {

        if (isEnabled(text_font)) {
            String fontName = ResourceUtils.getString(R.string.typeface_regular);
            if (text_font == 0)
                fontName = ResourceUtils.getString(R.string.typeface_0);
            if (text_font == 1)
                fontName = ResourceUtils.getString(R.string.typeface_1);
            if (text_font == 2)
                fontName = ResourceUtils.getString(R.string.typeface_2);
            if (text_font == 3)
                fontName = ResourceUtils.getString(R.string.typeface_3);
            if (text_font == 4)
                fontName = ResourceUtils.getString(R.string.typeface_4);
            if (text_font == 5)
                fontName = ResourceUtils.getString(R.string.typeface_5);

            textView.setTypeface(TypefacePool.INSTANCE.getTypefaceByName(fontName));
        }
    }


    public void setTextFont(Paint paint) {

        if (isEnabled(text_font)) {
            String fontName = ResourceUtils.getString(R.string.typeface_regular);
            if (text_font == 0)
                fontName = ResourceUtils.getString(R.string.typeface_0);
            if (text_font == 1)
                fontName = ResourceUtils.getString(R.string.typeface_1);
            if (text_font == 2)
                fontName = ResourceUtils.getString(R.string.typeface_2);
            if (text_font == 3)
                fontName = ResourceUtils.getString(R.string.typeface_3);
            if (text_font == 4)
                fontName = ResourceUtils.getString(R.string.typeface_4);
            if (text_font == 5)
                fontName = ResourceUtils.getString(R.string.typeface_5);

            paint.setTypeface(TypefacePool.INSTANCE.getTypefaceByName(fontName));
        }
    }

    /**
     * Converts the view's current size from pixels to sp and resets it only when it differs from
     * the theme size. TextView.setTextSize takes sp, so a theme value of 14 is set as 14sp.
     */
    public void setTextSize(TextView textView) {
        if (isEnabled(text_size_sp)) {
            float textSize = ResourceUtils.pxToSp(textView.getTextSize());
            if (textSize != text_size_sp) {
                textView.setTextSize(text_size_sp);
            }
        }
    }

    /**
     * If ColorPool cannot give a parseable hex string for the index, the exception inside the try
     * is logged and the view keeps its current color.
     */
    public void setTextColor(TextView textView) {
        try {
            if (isEnabled(text_color)) {
                textView.setTextColor(Color.parseColor("#" + ColorPool.getInstance().getHex(text_color)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not called by setTextView, so the highlight color must be applied separately.
     */
    public void setTextHightLightColor(TextView textView) {
        try {
            if (isEnabled(text_highlight)) {
                textView.setHighlightColor(Color.parseColor("#" + ColorPool.getInstance().getHex(text_highlight)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the sp value to pixels for the extra spacing and keeps a multiplier of 1, so a
     * value of 4 adds 4sp, in pixels, between lines.
     */
    public void setTextLineSpacing(TextView textView) {
        if (isEnabled(text_line_spacing_sp)) {
            textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    text_line_spacing_sp, textView.getResources().getDisplayMetrics()), 1);
        }
    }

    /**
     * Letter spacing needs API 21, so older devices skip it; the value is passed unconverted.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setTextLetterSpacing(TextView textView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isEnabled(text_letter_spacing_sp)) {
                textView.setLetterSpacing(text_letter_spacing_sp);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setTextLetterSpacing(Paint paint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isEnabled(text_letter_spacing_sp)) {
                paint.setLetterSpacing(text_letter_spacing_sp);
            }
        }

    }

    public void setTextGravity(TextView textView) {


    }


    /**
     * Paint sizes are in pixels, so the sp size is converted first. Unlike setTextSize, there is
     * no check against the current size.
     */
    public void setPaint(Paint paint) {
        try {
            if (isEnabled(text_color)) {
                paint.setColor(Color.parseColor("#" + ColorPool.getInstance().getHex(text_color)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isEnabled(text_size_sp)) {
            paint.setTextSize(ResourceUtils.spToPx(text_size_sp));
        }

        setTextLetterSpacing(paint);

        setTextFont(paint);

    }

    public void setTextView(TextView tv) {
        setTextFont(tv);
        setTextSize(tv);
        setTextColor(tv);
        setTextLineSpacing(tv);
        setTextLetterSpacing(tv);
        setTextGravity(tv);
    }

    /**
     * Uses the first two gradient entries as the top and bottom colors, so the array needs at
     * least two indexes. There is no try here, so a bad index or color throws to the caller.
     */
    public void setViewGradient(ViewGroup view) {

        if (background_gradient != null) {

            int start = Color.parseColor("#" + ColorPool.getInstance().getHex(background_gradient[0]));
            int end = Color.parseColor("#" + ColorPool.getInstance().getHex(background_gradient[1]));

            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{start, end});
            view.setBackground(gd);
        }
    }

    /**
     * Styles the field as a TextView first, then sets its hint color.
     */
    public void setEditView(EditText etView) {
        setTextView(etView);
        setEditTextHintColor(etView);
    }

    public void setEditTextHintColor(EditText etView) {
        if (isEnabled(text_placeholder)) {
            try {
                if (isEnabled(text_placeholder)) {
                    etView.setHintTextColor(Color.parseColor("#" + ColorPool.getInstance().getHex(text_placeholder)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Takes a double so int and float fields both widen into it. Only exactly -1 counts as unset,
     * so 0 is an enabled value.
     */
    public boolean isEnabled(double property) {
        return (!(property == -1));
    }
}
