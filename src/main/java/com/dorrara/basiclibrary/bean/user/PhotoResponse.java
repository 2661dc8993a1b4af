/*
 * Carries a single url string, null until something assigns it.
 */
package com.dorrara.basiclibrary.bean.user;

public class PhotoResponse {

    public String url;

}
