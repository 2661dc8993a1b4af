/*
 * Tells the experience which part of the view is visible, as a top offset and a height, under the
 * "experience-viewport" type. Value equality covers both numbers.
 */
package sdk.experience;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/** Message sent to the experience with the visible part of the view. */
public final class ExperienceViewportMessage extends NativeMessage {
  private final int top;
  private final int height;

  public ExperienceViewportMessage(int top, int height) {
    super(ExperienceMessageType.EXPERIENCE_VIEWPORT, null);
    this.top = top;
    this.height = height;
  }


  @Override
  public JSONObject payloadAsJson() throws JSONException {
    // A top of 10 and a height of 300 give {"top":10,"height":300}.
    JSONObject put = new JSONObject()
        .put("top", this.top)
        .put("height", this.height);
    return put;
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof ExperienceViewportMessage)) {
      return false;
    } else {
      ExperienceViewportMessage that = (ExperienceViewportMessage)other;
      if (this.top != that.top) {
        return false;
      } else {
        return this.height == that.height;
      }
    }
  }

  @Override
  public int hashCode() {
    // Integer.hashCode returns the value itself, so top 1 and height 2 hash to 1*31+2 = 33, and
    // equal messages always hash alike.
    int result = Integer.hashCode(this.top);
    result = result * 31 + Integer.hashCode(this.height);
    return result;
  }

  @Override
  public String toString() {
    return "ExperienceViewportMessage(top=" + this.top + ", height=" + this.height + ")";
  }
}
