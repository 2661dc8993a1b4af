/*
 * Holds token fields and builds authorization strings by prefixing the token type.
 */
package com.dorrara.basiclibrary.bean.authorization;

import com.dorrara.dorrara.utils.StringUtils;

public class LoginResponse {

    public String access_token;
    public String refresh_token;
    public String token_type;
    public int expires_in;
    public long last_login_time;
    public int save_time;

    /**
     * Joins type and token with one space, e.g. "Bearer" and "abc" give "Bearer abc"; either being
     * empty yields "", and getFreshToken does the same with refresh_token.
     */
    public String getToken() {
        if (StringUtils.isEmpty(access_token) || StringUtils.isEmpty(token_type)) return "";
        return token_type + " " + access_token;
    }

    public String getFreshToken() {
        if (StringUtils.isEmpty(refresh_token) || StringUtils.isEmpty(token_type)) return "";
        return token_type + " " + refresh_token;
    }
}
