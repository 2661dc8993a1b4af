/*
 * Serializable holder for a step video's url plus start and end values, which default to empty and
 * zero.
 */
package com.dorrara.basiclibrary.bean.recipe;

import java.io.Serializable;

public class StepVideo implements Serializable {
    public int start;
    public int end;
    public String url;

    public StepVideo() {
        super();
        this.start = 0;
        this.end = 0;
        this.url = "";
    }
}
