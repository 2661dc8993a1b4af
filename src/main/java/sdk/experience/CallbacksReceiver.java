/*
 * Receives each message that JavascriptBridge parses from webview JavaScript.
 */
package sdk.experience;

public interface CallbacksReceiver {
    void onMessage(BridgeMessage message);
}
