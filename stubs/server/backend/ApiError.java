/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): an
 * error reply, thrown by a handler and written by BackendServer with its status and JSON body.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An error answer. The body is shaped like the server's kind of error: OAuth errors
 * ({@code {"error": ..., "error_description": ...}}), plain ones ({@code {"detail": ...}}) and
 * field errors ({@code {"field": ["message"]}}).
 */
public class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public final int status;
    public final JsonObject body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public ApiError(int status, JsonObject body) {
        super(status + " " + body);
        this.status = status;
        this.body = body;
    }

    public ApiError header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public static ApiError oauth(int status, String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        return new ApiError(status, body);
    }

    public static ApiError detail(int status, String detail) {
        JsonObject body = new JsonObject();
        body.addProperty("detail", detail);
        return new ApiError(status, body);
    }

    public static ApiError field(int status, String field, String message) {
        JsonObject body = new JsonObject();
        com.google.gson.JsonArray messages = new com.google.gson.JsonArray();
        messages.add(message);
        body.add(field, messages);
        return new ApiError(status, body);
    }

    public static ApiError notFound() {
        return detail(404, "Not found.");
    }

    /** 401 for a missing, unknown or expired bearer token, as an OAuth resource server answers. */
    public static ApiError unauthorized(String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("detail", description);
        if (error != null) {
            body.addProperty("error", error);
            body.addProperty("error_description", description);
        }
        ApiError e = new ApiError(401, body);
        return e.header("WWW-Authenticate", error == null
                ? "Bearer realm=\"api\""
                : "Bearer realm=\"api\", error=\"" + error + "\", error_description=\"" + description + "\"");
    }
}
