/*
 * Paging fields shared by list and object responses: total count and the next-page value.
 */
package com.dorrara.basiclibrary.bean.response;

public class BaseResponse {

    public int count;
    public String next;

}
