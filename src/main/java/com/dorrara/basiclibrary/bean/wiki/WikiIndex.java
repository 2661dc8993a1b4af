/*
 * Holds package-private mInitialLetter and index fields, reachable only within this package.
 */
package com.dorrara.basiclibrary.bean.wiki;

/**
 * (Wiki中的)索引表项
 */
public class WikiIndex {
    String mInitialLetter;
    int index;
}
