/*
 * Declares an empty type with no fields or methods.
 */
package com.dorrara.basiclibrary.bean.wiki;

public class WikiDetail {
}
