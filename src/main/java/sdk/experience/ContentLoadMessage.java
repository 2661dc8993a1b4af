/*
 * Carries the features the webview experience should load, under the CONTENT_LOAD type, so
 * NativeMessage tags its envelope "experience-load". It writes them out as a JSON array. Two
 * messages are equal when their feature lists are equal.
 */
package sdk.experience;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Message sent to the experience with the features to load. */
public final class ContentLoadMessage extends NativeMessage {
  @NotNull private final List<String> features;

  public ContentLoadMessage(@NotNull List<String> features) {
    super(ExperienceMessageType.CONTENT_LOAD, null);
    // The list is stored as passed, not copied, so later changes to it show up in the payload,
    // equality and hash.
    this.features = features;
  }


  @Override
  public JSONObject payloadAsJson() throws JSONException {
    // Order is kept: features ["a", "b"] give {"features":["a","b"]}, and an empty list gives an
    // empty array.
    JSONArray featuresArr = new JSONArray();
    for (String feature : features) {
      featuresArr.put(feature);
    }
    JSONObject put = new JSONObject().put("features", featuresArr);
    return put;
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof ContentLoadMessage)) {
      return false;
    } else {
      ContentLoadMessage that = (ContentLoadMessage)other;
      if (!Intrinsics.areEqual(this.features, that.features)) {
        return false;
      } else {
        return true;
      }
    }
  }

  @Override
  public int hashCode() {
    return this.features.hashCode();
  }

  @Override
  public String toString() {
    return "ContentLoadMessage(features=" + this.features + ")";
  }
}
