package com.dorrara.dorrara.view.fonts;

import android.graphics.Typeface;

import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.common.Logger;

/**
 * One font file of assets/fonts, loaded once when the holder is made. A name that is empty or
 * names no loadable file leaves the holder unloaded, and TypefacePool does not keep it.
 */
public class TypefaceHolder {

    private static final String FONT_DIR = "fonts/";

    private final String name;
    private Typeface typeface;

    public TypefaceHolder(String name) {
        this.name = name;
        if (name != null && !name.isEmpty()) {
            try {
                typeface = Typeface.createFromAsset(DorraRaApplication.getInstance().getAssets(), FONT_DIR + name);
            } catch (RuntimeException e) {
                Logger.log("[TypefaceHolder] font not loaded: " + name + " (" + e.getMessage() + ")");
                typeface = null;
            }
        }
    }

    public String getName() {
        return name;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public boolean isLoaded() {
        return typeface != null;
    }
}
