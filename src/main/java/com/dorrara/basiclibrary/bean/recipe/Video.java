package com.dorrara.basiclibrary.bean.recipe;

import java.io.Serializable;

/**
 * One action video of a step (e.g. "Fold in the egg whites") and where it plays from.
 */
public class Video implements Serializable {
    public String action;
    public String url;

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }
}
