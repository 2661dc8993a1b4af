package com.dorrara.dorrara.utils;

import android.widget.TextView;

import com.dorrara.dorrara.common.color.ColorPool;
import com.dorrara.dorrara.data.theme.Theme;

/**
 * Applies the partner theme's named text styles (e.g. "TopMessage_Title") to text views. The
 * styles are the themes of the colour pool; a name the theme does not define leaves the view as
 * its layout made it.
 */
public class TextStyleManager {

    private static volatile TextStyleManager instance;

    private TextStyleManager() {
    }

    public static TextStyleManager getInstance() {
        if (instance == null) {
            synchronized (TextStyleManager.class) {
                if (instance == null) {
                    instance = new TextStyleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Styles the view with the named style (font, size, colour, spacing, alignment) and returns the
     * same view, so a caller can go on with it.
     */
    public TextView applyStyle(String styleName, TextView view) {
        if (view == null) {
            return null;
        }
        Theme theme = ColorPool.getInstance().getTheme(styleName);
        if (theme != null) {
            theme.setTextView(view);
        }
        return view;
    }
}
