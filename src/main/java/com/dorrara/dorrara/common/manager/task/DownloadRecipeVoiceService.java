/*
 * Fetches the voice audio for one recipe step through the voice downloader and passes every status
 * it reports to in-app listeners as a "DOWNLOAD_VOICE_SUCCESS" local broadcast. Each intent
 * carries the recipe id, step index, audio URL and body text. The broadcast includes only the step
 * index and the raw status, so a receiver tracks progress by step. The broadcast manager is
 * obtained in onCreate, before any intent is handled.
 */
package com.dorrara.dorrara.common.manager.task;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.manager.VoiceDownloader;

public class DownloadRecipeVoiceService extends IntentService {

    private LocalBroadcastManager localBroadcastManager;

    public DownloadRecipeVoiceService() {
        super("DownloadRecipeVoiceService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("Task : DownloadRecipeVoiceService  --- >onCreate()");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        Logger.log("Task : DownloadRecipeVoiceService  --- >onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            // index is final because the anonymous callback captures it. The id, URL and text only
            // go to the downloader, and a missing id or index defaults to 0.
            final int index = intent.getIntExtra("index", 0);
            int id = intent.getIntExtra("id", 0);
            String voiceUrl = intent.getStringExtra("data");
            intent.getStringExtra("cover_pic_url");
            String text = intent.getStringExtra("body");

            VoiceDownloader.getInstance().download(id, text, voiceUrl, index,
                    new VoiceDownloader.VoiceDownloadCallback() {
                        @Override
                        public void onVoiceDownloadStatus(int status) {
                            // Every status is broadcast, not just the finished one, so receivers
                            // must check the "data" value themselves to tell progress from
                            // completion.
                            Intent broadcast = new Intent();
                            broadcast.setAction("DOWNLOAD_VOICE_SUCCESS");
                            broadcast.putExtra("index", index);
                            broadcast.putExtra("data", status);
                            localBroadcastManager.sendBroadcast(broadcast);
                            // status 3 marks a finished download
                            if (status == 3) {
                                Logger.log("Task : DownloadRecipeVoiceService  --- >  Step " + index + "   finished");
                            }
                        }

                        @Override
                        public void onVoiceDownloadDone() {

                        }
                    });
        }

    }
}
