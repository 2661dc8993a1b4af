package com.dorrara.dorrara.common.manager;

import android.content.Context;

import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Keeps the recipes' step videos in the app's files ("videos/"), one file per video address, so
 * the cooking screen plays them from the device. download runs in the caller's thread (the
 * download service's worker) and reports through the callback: STATUS_STARTED when the fetch
 * begins, then STATUS_FINISHED (3) once the file is complete, or STATUS_FAILED. A video already
 * kept is reported finished at once. The file appears under getLocalPath only when complete.
 */
public class VideoDownloader {

    public static final int STATUS_STARTED = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_FINISHED = 3;

    private static final String FOLDER = "videos";
    private static final VideoDownloader INSTANCE = new VideoDownloader();

    /**
     * Hears the state of one video's download.
     */
    public interface VideoDownloadCallback {
        void onVideoDownloadStatus(int status);
    }

    private VideoDownloader() {
    }

    public static VideoDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * Where the video of url is kept: the same path for the same address, with the address's file
     * extension (".mp4" when it has none); "" for an empty url.
     */
    public static String getLocalPath(String url) {
        Context context = DorraRaApplication.getInstance();
        if (StringUtils.isEmpty(url) || context == null) {
            return "";
        }
        String path = url;
        int end = path.length();
        if (path.indexOf('?') >= 0) {
            end = Math.min(end, path.indexOf('?'));
        }
        if (path.indexOf('#') >= 0) {
            end = Math.min(end, path.indexOf('#'));
        }
        path = path.substring(0, end);
        String name = path.substring(path.lastIndexOf('/') + 1);
        String extension = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".mp4";
        if (!extension.matches("\\.[A-Za-z0-9]{1,5}")) {
            extension = ".mp4";
        }
        return new File(new File(context.getFilesDir(), FOLDER), md5(url) + extension).getPath();
    }

    /**
     * Fetches the video of url into getLocalPath(url) unless it is kept already.
     */
    public void download(String url, VideoDownloadCallback callback) {
        String localPath = getLocalPath(url);
        if (StringUtils.isEmpty(localPath)) {
            report(callback, STATUS_FAILED);
            return;
        }
        File file = new File(localPath);
        if (file.isFile() && file.length() > 0) {
            report(callback, STATUS_FINISHED);
            return;
        }
        report(callback, STATUS_STARTED);
        boolean saved = fetch(url, file);
        Logger.log("[VideoDownloader] " + url + (saved ? " -> " + file : " not downloaded"));
        report(callback, saved ? STATUS_FINISHED : STATUS_FAILED);
    }

    private static void report(VideoDownloadCallback callback, int status) {
        if (callback != null) {
            callback.onVideoDownloadStatus(status);
        }
    }

    /**
     * GETs url into target: written to a temporary file beside it and renamed once complete, so
     * target never holds half a file. False when the server did not answer 200 or writing failed.
     * Blocks: not for the main thread.
     */
    static boolean fetch(String url, File target) {
        File folder = target.getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            Logger.log("[VideoDownloader] cannot create " + folder);
            return false;
        }
        File temp = new File(folder, target.getName() + "." + Thread.currentThread().getId() + ".part");
        Response response = null;
        try {
            Request request = new Request.Builder().url(url).get().build();
            response = RxApiFactory.getBaseClient().newCall(request).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                Logger.log("[VideoDownloader] " + url + " answered " + response.code());
                return false;
            }
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
            if (!temp.renameTo(target)) {
                target.delete();
                if (!temp.renameTo(target)) {
                    Logger.log("[VideoDownloader] cannot write " + target);
                    return false;
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            Logger.log("[VideoDownloader] " + url + " failed: " + e);
            return false;
        } finally {
            if (response != null) {
                response.close();
            }
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
