/*
 * Picture wrapper whose getPictureUrl returns an empty string when data is absent, and otherwise
 * its url.
 */
package com.dorrara.dorrara.data.user;

public class UserPicture {
    public Url data;

    public String getPictureUrl() {
        return data != null ? data.url : "";
    }

    public class Url {
        public int height;
        public int width;
        public boolean is_silhouette;
        public String url;

    }
}
