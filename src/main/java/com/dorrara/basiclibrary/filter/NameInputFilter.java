package com.dorrara.basiclibrary.filter;

import android.text.InputFilter;

/**
 * The input filter of name fields (cookbook names): at most MAX_LENGTH characters.
 */
public class NameInputFilter {

    public static final int MAX_LENGTH = 50;

    private NameInputFilter() {
    }

    public static InputFilter create() {
        return new InputFilter.LengthFilter(MAX_LENGTH);
    }
}
