/*
 * Response body carrying a typed results list; toString needs results to be non-null.
 */
package com.dorrara.dorrara.data.network;

import com.dorrara.basiclibrary.bean.response.BaseResponse;

import java.util.List;

public class ListResponse<T> extends BaseResponse {

    public List<T> results;

    @Override
    public String toString() {
        return results.toString();
    }

}
