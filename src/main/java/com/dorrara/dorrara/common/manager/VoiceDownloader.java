package com.dorrara.dorrara.common.manager;

import android.content.Context;

import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.utils.StringUtils;

import java.io.File;

/**
 * Keeps the recipes' recorded step voices in the app's files ("voices/&lt;recipe id&gt;/&lt;step
 * index&gt;"), where the cooking screen plays them from. download runs in the caller's thread (the
 * download service's worker) and reports through the callback: STATUS_STARTED when the fetch
 * begins, then STATUS_FINISHED (3) once the clip is complete, or STATUS_FAILED, and after either
 * onVoiceDownloadDone. A clip already kept is reported finished at once. A step without a voice
 * address has no clip: there is no speech engine here to make one from its text.
 */
public class VoiceDownloader {

    public static final int STATUS_STARTED = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_FINISHED = 3;

    private static final String FOLDER = "voices";
    private static final VoiceDownloader INSTANCE = new VoiceDownloader();

    /**
     * Hears the state of one step voice's download.
     */
    public interface VoiceDownloadCallback {
        void onVoiceDownloadStatus(int status);

        void onVoiceDownloadDone();
    }

    private VoiceDownloader() {
    }

    public static VoiceDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * Where the voice of the recipe's step is kept; the file exists only once it is complete.
     */
    public static String getLocalPath(int stepIndex, int recipeId) {
        Context context = DorraRaApplication.getInstance();
        if (context == null) {
            return "";
        }
        File folder = new File(new File(context.getFilesDir(), FOLDER), String.valueOf(recipeId));
        return new File(folder, String.valueOf(stepIndex)).getPath();
    }

    /**
     * The voices a speech engine could read the steps in. The clips come recorded with the recipe
     * and no engine is offered here, so none: the voice settings show their bundled list.
     */
    public static String[] getVoices() {
        return new String[0];
    }

    /**
     * Fetches the voice of step stepIndex of recipe recipeId from url unless it is kept already;
     * text is the step's spoken text, logged for a step that has no recording.
     */
    public void download(int recipeId, String text, String url, int stepIndex, VoiceDownloadCallback callback) {
        String localPath = getLocalPath(stepIndex, recipeId);
        File file = StringUtils.isEmpty(localPath) ? null : new File(localPath);
        if (file != null && file.isFile() && file.length() > 0) {
            report(callback, STATUS_FINISHED);
        } else if (file == null || StringUtils.isEmpty(url)) {
            Logger.log("[VoiceDownloader] no voice for recipe " + recipeId + " step " + stepIndex + ": " + text);
            report(callback, STATUS_FAILED);
        } else {
            report(callback, STATUS_STARTED);
            boolean saved = VideoDownloader.fetch(url, file);
            Logger.log("[VoiceDownloader] recipe " + recipeId + " step " + stepIndex + ": " + url
                    + (saved ? " -> " + file : " not downloaded"));
            report(callback, saved ? STATUS_FINISHED : STATUS_FAILED);
        }
        if (callback != null) {
            callback.onVoiceDownloadDone();
        }
    }

    private static void report(VoiceDownloadCallback callback, int status) {
        if (callback != null) {
            callback.onVoiceDownloadStatus(status);
        }
    }
}
