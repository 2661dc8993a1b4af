/*
 * Parsed from a "request-tap" payload; it carries no data.
 */
package sdk.experience;

public final class RequestTapMessage extends BridgeMessage {
    public RequestTapMessage() {
        super(null);
    }
}
