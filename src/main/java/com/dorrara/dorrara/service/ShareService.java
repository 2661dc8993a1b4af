package com.dorrara.dorrara.service;

import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.callback.FileCallback;
import com.dorrara.dorrara.core.ApiEndpoints;
import com.dorrara.dorrara.service.api.CommonAPI;
import com.dorrara.dorrara.utils.RecipeShareUtils;
import com.dorrara.dorrara.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * What sharing needs from the server: a short URL for a long one (GET v3/shorten/?url=, answered
 * {"short_url": ...}), files downloaded to local paths (the image or video that goes with a share),
 * and log and report lines (POST v3/logs/, v3/events/). Callbacks run on the main thread.
 */
public class ShareService {

    /** The shortener's path under the server URL. */
    public static final String SHORTEN_PATH = "v3/shorten/";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final ShareService INSTANCE = new ShareService();

    public static ShareService getInstance() {
        return INSTANCE;
    }

    private ShareService() {
    }

    /**
     * The answer of a short URL request. Callers override the one they listen to; each gets the
     * short URL, or the long URL itself when it could not be shortened.
     */
    public abstract static class ShareCallback {
        public void onShortUrl(String shortUrl) {
        }

        public void onSuccess(String url) {
        }

        public void onUrlReady(String url) {
        }
    }

    private CommonAPI api() {
        return ApiEndpoints.create(CommonAPI.class);
    }

    // ------------------------------------------------------------------ short URLs

    public void getShortUrl(final String longUrl, final ShareCallback callback) {
        if (StringUtils.isEmpty(longUrl)) {
            deliver(callback, longUrl);
            return;
        }
        String shortener = ApiEndpoints.getBaseUrl(true) + SHORTEN_PATH;
        api().getShortUrl(ApiEndpoints.getAuthorization(true), shortener, longUrl)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String shortUrl = null;
                        if (response.isSuccessful() && response.body() != null) {
                            shortUrl = readShortUrl(response.body());
                        }
                        deliver(callback, StringUtils.isEmpty(shortUrl) ? longUrl : shortUrl);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Logger.log("ShareService: no short URL for " + longUrl + ": " + t);
                        deliver(callback, longUrl);
                    }
                });
    }

    public void shortenUrl(String longUrl, ShareCallback callback) {
        getShortUrl(longUrl, callback);
    }

    public void fetchShareUrl(String longUrl, ShareCallback callback) {
        getShortUrl(longUrl, callback);
    }

    private static String readShortUrl(ResponseBody body) {
        try {
            String text = body.string().trim();
            if (text.startsWith("{")) {
                return new JSONObject(text).optString("short_url", null);
            }
            return text;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private static void deliver(ShareCallback callback, String url) {
        if (callback != null) {
            callback.onShortUrl(url);
            callback.onSuccess(url);
            callback.onUrlReady(url);
        }
    }

    // ------------------------------------------------------------------ downloads

    /**
     * Downloads url to the file at path (replacing it); the callback gets the file, or null when
     * the download failed.
     */
    public void downloadFile(String url, final String path, final FileCallback callback) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(path)) {
            receive(callback, null);
            return;
        }
        api().getFile(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                File file = null;
                if (response.isSuccessful() && response.body() != null) {
                    file = write(response.body(), path);
                }
                receive(callback, file);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.log("ShareService: download failed: " + t);
                receive(callback, null);
            }
        });
    }

    public void downloadImage(String url, String path, FileCallback callback) {
        downloadFile(url, path, callback);
    }

    public void download(String url, String path, FileCallback callback) {
        downloadFile(url, path, callback);
    }

    /**
     * Downloads to the local file named after the URL (RecipeShareUtils.buildLocalPath).
     */
    public void download(String url, FileCallback callback) {
        downloadFile(url, StringUtils.isEmpty(url) ? null : RecipeShareUtils.buildLocalPath(url), callback);
    }

    private static File write(ResponseBody body, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(body.bytes());
            return file;
        } catch (IOException e) {
            Logger.log("ShareService: cannot write " + path + ": " + e);
            return null;
        }
    }

    private static void receive(FileCallback callback, File file) {
        if (callback != null) {
            callback.onReceived(file);
        }
    }

    // ------------------------------------------------------------------ logs

    /**
     * Sends a log line (level e.g. "WARING") to the server's log; the answer is not awaited.
     */
    public void log(String message, String level) {
        api().log(ApiEndpoints.getAuthorization(true), lines(message, level)).enqueue(IGNORE);
    }

    /**
     * Reports a problem worth counting (an event, not only a log line).
     */
    public void report(String message, String level) {
        api().event(ApiEndpoints.getAuthorization(true), lines(message, level)).enqueue(IGNORE);
    }

    private static RequestBody lines(String message, String level) {
        JSONObject body = new JSONObject();
        try {
            body.put("message", message);
            body.put("level", level);
            body.put("platform", StringUtils.PLATFORM);
        } catch (JSONException e) {
            // only strings are put
        }
        return RequestBody.create(JSON, body.toString());
    }

    private static final Callback<ResponseBody> IGNORE = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            Logger.log("ShareService: log not sent: " + t);
        }
    };
}
