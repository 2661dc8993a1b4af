/*
 * Response whose results field holds a single object of type T.
 */
package com.dorrara.basiclibrary.bean.response;

public class ObjectResponse<T> extends BaseResponse {

    public T results;
}
