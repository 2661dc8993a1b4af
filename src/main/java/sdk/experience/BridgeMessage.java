package sdk.experience;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** Base of the messages received from the webview. */
public abstract class BridgeMessage {
    /**
     * Subclasses must use the marker constructor. The marker is ignored and may be null.
     */
    private BridgeMessage() {
    }

    public BridgeMessage(DefaultConstructorMarker marker) {
        this();
    }
}
