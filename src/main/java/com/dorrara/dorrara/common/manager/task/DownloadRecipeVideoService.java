/*
 * Downloads the video for one recipe step in the background and tells in-app listeners through a
 * local broadcast once the downloader reports the finished status. The caller's intent carries the
 * URL under "data", the recipe id under "id" and the step index under "index". onCreate must run
 * before any intent is handled, because the download callback uses the broadcast manager it sets
 * up. The broadcast repeats the id and index so a receiver can match it to the step that asked for
 * the download.
 */
package com.dorrara.dorrara.common.manager.task;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.manager.VideoDownloader;
import com.dorrara.dorrara.utils.StringUtils;

public class DownloadRecipeVideoService extends IntentService {
    /**
     * Set in onCreate and used by the download callback; its broadcasts stay inside this app's
     * process.
     */
    private LocalBroadcastManager localBroadcastManager;

    public DownloadRecipeVideoService() {
        super("UpdateFilterService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("Task : UpdateFilterService  --- >onCreate()");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        Logger.log("Task : UpdateFilterService  --- >onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {

            // A missing id or index extra defaults to 0. A null or empty URL skips the download,
            // so nothing is broadcast for that intent.
            final String url = intent.getStringExtra("data");
            final int recipeId = intent.getIntExtra("id", 0);
            final int stepIndex = intent.getIntExtra("index", 0);
            if (!StringUtils.isEmpty(url)) {
                Logger.log("[DownloadRecipeVideoService.class][onHandleIntent] Start downloading video ---- recipe Id : " + recipeId + ", step index : " + stepIndex + ",  url : " + url);
                VideoDownloader.getInstance().download(url, new VideoDownloader.VideoDownloadCallback() {
                    @Override
                    public void onVideoDownloadStatus(int status) {
                        // status 3 marks a finished download
                        if (status == 3) {

                            // This new intent hides the incoming one inside the callback. It is
                            // sent with action "UPDATE_VIDEO" and carries the status, the step
                            // index and the recipe id.
                            Intent intent = new Intent();
                            intent.putExtra("data", status);
                            intent.putExtra("index", stepIndex);
                            intent.putExtra("id", recipeId);
                            intent.setAction("UPDATE_VIDEO");
                            localBroadcastManager.sendBroadcast(intent);
                            Logger.log("[PreviewActivity.class] [downloading Finished] - > url" + url);
                        }
                    }
                });
            }
        }
    }
}
