/*
 * Lists the message types the webview can send, each tied to the string used in the payload's
 * "type" field. Companion.fromWireType maps that string back to a constant, and toString returns
 * the string.
 */
package sdk.experience;

import java.io.IOException;

import kotlin.collections.ArraysKt;

public enum MessageType {
    // Sent from the webview.
    RESIZE("request-resize"),
    REQUEST_TAP("request-tap"),
    ADD_TO_LIST("request-add-to-list"),
    GO_TO_URL("request-go-to-url"),
    CONTENT_READY("content-ready"),
    CONTENT_ERROR("content-load-error");

    public static final Companion Companion = new Companion();
    private final String value;

    MessageType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Matching is exact and case-sensitive. An unknown string such as "resize" throws
         * IllegalArgumentException, and its message lists every wire name ("request-resize,
         * request-tap, ..."), because the join has no limit and toString gives each value.
         */
        public final MessageType fromWireType(String typeStr) throws IOException {
            if (typeStr.equals(RESIZE.value)) {
                return RESIZE;
            } else if (typeStr.equals(REQUEST_TAP.value)) {
                return REQUEST_TAP;
            } else if (typeStr.equals(ADD_TO_LIST.value)) {
                return ADD_TO_LIST;
            } else if (typeStr.equals(GO_TO_URL.value)) {
                return GO_TO_URL;
            } else if (typeStr.equals(CONTENT_READY.value)) {
                return CONTENT_READY;
            } else if (typeStr.equals(CONTENT_ERROR.value)) {
                return CONTENT_ERROR;
            } else {
                throw new IllegalArgumentException(
                    typeStr + " is not a supported message type. Must be one of "
                        + ArraysKt.joinToString(MessageType.values(), ", ", "", "", -1, "...", null)
                );
            }
        }
    }
}
