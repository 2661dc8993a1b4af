/*
 * A tag, a count and string results; a null list yields a new empty list that is not stored back.
 */
package com.dorrara.basiclibrary.bean.cookbook;

import java.util.ArrayList;
import java.util.List;

public class SpecialCookBook {
    public String tag;
    public int count;
    public List<String> result;

    public List<String> getResults() {
        return result == null ? new ArrayList<String>() : result;
    }
}
