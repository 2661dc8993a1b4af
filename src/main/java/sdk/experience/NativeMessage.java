package sdk.experience;

import android.webkit.WebView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NativeMessage {
    private final ExperienceMessageType type;

    private NativeMessage(ExperienceMessageType type) {
        this.type = type;
    }

    public NativeMessage(ExperienceMessageType type, DefaultConstructorMarker marker) {
        this(type);
    }

    /** Message details in json format */
    public abstract JSONObject payloadAsJson() throws JSONException;

    /** Wraps the payload together with the message type */
    private JSONObject buildEnvelope() {
        // A JSONException from payloadAsJson is rethrown unchecked, so send declares nothing.
        try {
            return new JSONObject()
                .put("type", type.toString())
                .put("detail", payloadAsJson());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Converts native message to json
     * @see #buildEnvelope
     *
     * Executes posting message of the JS
     */
    public final void send(WebView webView) {
        // The envelope is inserted as a JavaScript object literal, for example
        // {"type":"experience-viewport","detail":{...}}. The page must define
        // window.handleMessageFromNative. The result is ignored.
        webView.evaluateJavascript(
            StringsKt.trimIndent("\n                window.handleMessageFromNative(" + buildEnvelope()
                + ")\n            "),
            null
        );
    }

    // Rethrows the exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
