/*
 * Connects webview JavaScript to native code. attach registers a BridgeInterface under the name
 * NativeXBridge, and page scripts call its postMessage with a JSON string. The payload is parsed
 * into a typed BridgeMessage, then delivered to the CallbacksReceiver through the WebView's
 * handler, and detach removes the name again. The JSON must hold a "type" string that matches a
 * MessageType wire name and a "detail" object with that type's fields.
 */
package sdk.experience;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.IOException;
import java.net.URL;

import kotlin.NoWhenBranchMatchedException;

import org.json.JSONException;
import org.json.JSONObject;

public interface JavascriptBridge {
    BridgeInstaller INSTALLER = BridgeInstaller.INSTANCE;

    @JavascriptInterface
    void postMessage(String payload) throws IOException, JSONException;

// BridgeInterface only knows how to parse the payload, and then delegate to the native callbackReceiver.
    final class BridgeInterface implements JavascriptBridge {
        final WebView webView;
        final CallbacksReceiver callbacksReceiver;

        BridgeInterface(WebView webView, CallbacksReceiver callbacksReceiver) {
            this.webView = webView;
            this.callbacksReceiver = callbacksReceiver;
        }

        @Override
        @JavascriptInterface
        public void postMessage(String payload) throws IOException, JSONException {
            // Parsing runs on the thread of the JavaScript call, so a malformed payload throws
            // back to that call and the receiver never sees it.
            BridgeMessage parsedMsg = BridgeInstaller.parse(BridgeInstaller.INSTANCE, payload);
            // JavascriptInterface methods run off the UI thread, so posting to the view's handler
            // moves onMessage onto the thread that owns the WebView.
            webView.getHandler().post(() ->
                callbacksReceiver.onMessage(
                    parsedMsg
                )
            );
        }
    }

// BridgeInstaller installs a bridge to accept messages from a webview.
// And exposes a function to parse the payload.
    final class BridgeInstaller {
        static final BridgeInstaller INSTANCE = new BridgeInstaller();

        private BridgeInstaller() {
        }

        private BridgeMessage parseMessage(String payload) throws IOException, JSONException {
            JSONObject json = new JSONObject(payload);
            // Every type needs a "detail" object, including request-tap, which reads nothing from
            // it. If the object is missing, this throws JSONException.
            JSONObject details = json.getJSONObject("detail");
            BridgeMessage message;
            switch (MessageType.Companion.fromWireType(json.getString("type"))) {
                case REQUEST_TAP:
                    message = new RequestTapMessage();
                    break;
                case RESIZE:
                    // For {"type":"request-resize","detail":{"height":"120.5"}} the text is parsed
                    // with Double.parseDouble into ResizeMessage(120.5). Text that is not a number
                    // throws NumberFormatException.
                    message = new ResizeMessage(Double.parseDouble(details.getString("height")));
                    break;
                case GO_TO_URL:
                    // A malformed url throws MalformedURLException, which is an IOException, so
                    // parsing declares IOException.
                    message = new GoToUrlMessage(new URL(details.getString("url")));
                    break;
                case ADD_TO_LIST:
                    message = new AddToListMessage(details.getString("text"));
                    break;
                case CONTENT_READY:
                    message = new ContentReadyMessage(
                        Double.parseDouble(details.getString("contentHeight")),
                        details.getDouble("devicePixelRatio")
                    );
                    break;
                case CONTENT_ERROR:
                    message = new ContentErrorMessage(details.getString("text"));
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return message;
        }

        public final void attach(WebView webView, CallbacksReceiver callbacksReceiver) {
            // The object becomes the JavaScript global NativeXBridge. Each call creates a new
            // BridgeInterface bound to this webView and receiver.
            webView.addJavascriptInterface(
                new BridgeInterface(webView, callbacksReceiver),
                "NativeXBridge"
            );
        }

        public final void detach(WebView webView) {
            webView.removeJavascriptInterface("NativeXBridge");
        }

        public static final BridgeMessage parse(BridgeInstaller installer, String payload)
                throws IOException, JSONException {
            return installer.parseMessage(payload);
        }
    }
}
