/*
 * Integer HTTP status codes under readable names, kept as constants of a source-only annotation
 * type; STATUS_NO_NETWORK is 0, a value no HTTP response carries.
 */
package com.dorrara.dorrara.common.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HttpStatus {
    int STATUS_OK = 200;
    int STATUS_CREATE_SUCCESS = 201;
    int STATUS_DELETE_SUCCESS = 204;
    int STATUS_INVALID_CLIENT = 301;
    int STATUS_CONFLICT = 409;
    int STATUS_SERVER_INVALID = 503;
    int STATUS_SERVER_TIME_OUT = 504;
    int STATUS_SERVER_ERROR = 500;
    int STATUS_NOT_AUTHORIZATION = 401;
    int STATUS_PASSWORD_NOT_MATCH = 422;
    int STATUS_NO_NETWORK = 0;
    int STATUS_NOT_FOUND = 404;
}
