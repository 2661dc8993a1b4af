/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): the
 * recorded step voices and the step videos the recipes' steps point at. The files are small ones
 * made for this seed, in /backend/media/ on the class path: voice-N.wav (N short chimes, 8 kHz
 * mono WAV, standing in for a spoken step), step-video.mp4 and action-video.mp4 (2 s H.264 test
 * pictures, no sound).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {@code GET media/steps/{recipe_id}/{file}}: the file, only when a step of that recipe points at
 * this address (its "voice", its "video".url or one of its "videos"[].url), else 404. Seed URLs
 * are "{base}/media/steps/{recipe_id}/{file}". A "Range: bytes=a-b" request (as a media player
 * streaming the file sends) gets that part with 206.
 */
public class StepMediaRoutes implements Router.Routes {

    private static final String FOLDER = "/backend/media/";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final State state;

    public StepMediaRoutes(State state) {
        this.state = state;
    }

    @Override
    public void register(Router router) {
        router.get("media/steps/{recipe_id}/{file}", this::stepMedia);
    }

    private Reply stepMedia(Request request) throws IOException {
        int recipeId = request.intParam("recipe_id");
        String file = request.param("file");
        JsonObject recipe = state.item("recipes", recipeId);
        if (recipe == null || file.contains("/") || file.contains("..")
                || !referenced(recipe, "/media/steps/" + recipeId + "/" + file)) {
            throw ApiError.notFound();
        }
        byte[] data = resource(file);
        if (data == null) {
            throw ApiError.notFound();
        }
        String type = contentType(file);
        String range = request.header("Range");
        if (range != null) {
            Matcher m = RANGE.matcher(range.trim());
            if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
                int from;
                int to;
                if (m.group(1).isEmpty()) {
                    // the last n bytes
                    from = Math.max(0, data.length - Integer.parseInt(m.group(2)));
                    to = data.length - 1;
                } else {
                    from = Integer.parseInt(m.group(1));
                    to = m.group(2).isEmpty() ? data.length - 1
                            : Math.min(data.length - 1, Integer.parseInt(m.group(2)));
                }
                if (from >= data.length || from > to) {
                    return Reply.empty(416).header("Content-Range", "bytes */" + data.length);
                }
                return new Reply(206, type, Arrays.copyOfRange(data, from, to + 1))
                        .header("Accept-Ranges", "bytes")
                        .header("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            }
        }
        return new Reply(200, type, data).header("Accept-Ranges", "bytes")
                .header("Cache-Control", "max-age=86400");
    }

    /** Whether a step of the recipe points at an address ending in path. */
    private static boolean referenced(JsonObject recipe, String path) {
        JsonElement steps = recipe.get("steps");
        if (steps == null || !steps.isJsonArray()) {
            return false;
        }
        for (JsonElement s : steps.getAsJsonArray()) {
            if (!s.isJsonObject()) {
                continue;
            }
            JsonObject step = s.getAsJsonObject();
            if (endsWith(step.get("voice"), path)) {
                return true;
            }
            JsonElement video = step.get("video");
            if (video != null && video.isJsonObject() && endsWith(video.getAsJsonObject().get("url"), path)) {
                return true;
            }
            JsonElement videos = step.get("videos");
            if (videos != null && videos.isJsonArray()) {
                for (JsonElement v : (JsonArray) videos) {
                    if (v.isJsonObject() && endsWith(v.getAsJsonObject().get("url"), path)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean endsWith(JsonElement url, String path) {
        return url != null && url.isJsonPrimitive() && url.getAsString().endsWith(path);
    }

    private static byte[] resource(String file) throws IOException {
        try (InputStream in = StepMediaRoutes.class.getResourceAsStream(FOLDER + file)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String contentType(String file) {
        String name = file.toLowerCase(Locale.ROOT);
        if (name.endsWith(".wav")) {
            return "audio/wav";
        }
        if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        if (name.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }
}
