/*
 * Pairs an initial letter with an int position for a leading-letter index; equality and hashing
 * use only the letter, so a hash-based collection keeps one bean per letter.
 */
package com.dorrara.basiclibrary.bean;

import java.util.Objects;

/**
 * <p>用于显示开头字母索引
 */

public class IndexBean {
    public String mInitialLetter;
    public int index;

    public IndexBean() {
    }

    public IndexBean(String initialLetter, int index) {
        mInitialLetter = initialLetter;
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof IndexBean)) {
            return false;
        }

        IndexBean bean = (IndexBean) o;

        // The index is ignored, so ("A", 0) equals ("A", 5), and two null letters also compare
        // equal through Objects.equals.
        return Objects.equals(mInitialLetter, bean.mInitialLetter);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mInitialLetter);
    }

    @Override
    public String toString() {
        return "IndexBean{" +
                "mInitialLetter='" + mInitialLetter + '\'' +
                ", index=" + index +
                '}';
    }
}
