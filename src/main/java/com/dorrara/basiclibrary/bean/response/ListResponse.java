/*
 * Response whose results field is a list; toString prints only that list.
 */
package com.dorrara.basiclibrary.bean.response;

import java.util.List;

public class ListResponse<T> extends BaseResponse {

    public List<T> results;

    @Override
    public String toString() {
        return results.toString();
    }
}
