package com.dorrara.basiclibrary.event;

/**
 * A message for the screens that are started, posted on the EventBus: so far TOKEN_FAILURE, the
 * server refused the session's token (401), which the screens tell the user about.
 */
public class MessageEvent {

    /** The server refused the session's token (401). */
    public static final int TOKEN_FAILURE = 1;

    private final int code;

    public MessageEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The same value as getCode(); screens read it under either name.
     */
    public int getType() {
        return code;
    }
}
