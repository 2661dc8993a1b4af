/*
 * Asks for a new webview height and is parsed from a "request-resize" payload. Messages with equal
 * heights are equal.
 */
package sdk.experience;

public final class ResizeMessage extends BridgeMessage {
    private final double height;

    public ResizeMessage(double height) {
        super(null);
        this.height = height;
    }

    public final double getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ResizeMessage)) {
            return false;
        }
        ResizeMessage that = (ResizeMessage) other;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // Double.hashCode below.
        if (Double.compare(height, that.height) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(height);
    }

    @Override
    public String toString() {
        return "ResizeMessage(height=" + height + ")";
    }
}
