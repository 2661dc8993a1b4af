package com.dorrara.dorrara.activity.base;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.ResponseBody;
import okio.BufferedSource;
import retrofit2.Response;

/**
 * What the base screens do with a failed answer: a 401 means the session expired, so the user is
 * told and sent to log in again; any other error shows the server's own message, or the general
 * error message when the answer has none.
 */
final class ErrorResponses {

    private ErrorResponses() {
    }

    static void handle(Context context, String from, Response<ResponseBody> response) {
        if (response == null || response.isSuccessful()) {
            return;
        }
        Logger.error("[" + from + "] request answered " + response.code());
        if (response.code() == 401) {
            ToastUtils.show(ResourceUtils.getString(R.string.token_401_failure));
            ActivityRouter.getInstance().getNavigator().navigate(new WeakReference<Context>(context), from, "LandingActivity");
            return;
        }
        String message = serverMessage(response.errorBody());
        ToastUtils.show(StringUtils.isEmpty(message) ? ResourceUtils.getString(R.string.error_message) : message);
    }

    /**
     * The message in a JSON error body: "detail", "error_description", "message" or "error", else
     * the first message of a field error ({"field": ["message"]}). The body is read from a copy,
     * so a caller can still read it; a body that was already read gives null.
     */
    static String serverMessage(ResponseBody body) {
        if (body == null) {
            return null;
        }
        try {
            BufferedSource source = body.source();
            source.request(Long.MAX_VALUE);
            String text = source.buffer().clone().readUtf8();
            JsonElement json = new JsonParser().parse(text);
            if (!json.isJsonObject()) {
                return null;
            }
            JsonObject object = json.getAsJsonObject();
            for (String key : new String[]{"detail", "error_description", "message", "error"}) {
                String value = text(object.get(key));
                if (value != null) {
                    return value;
                }
            }
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                String value = text(entry.getValue());
                if (value != null) {
                    return value;
                }
            }
        } catch (Exception e) {
            Logger.error("error body not readable: " + e);
        }
        return null;
    }

    private static String text(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            return array.size() > 0 ? text(array.get(0)) : null;
        }
        return null;
    }
}
