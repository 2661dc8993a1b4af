/*
 * Stand-in for pocketsphinx-android's Assets (edu.cmu.pocketsphinx).
 * Why a stand-in: pocketsphinx-android is not served by the registries this build reaches, and its
 * recogniser is native code that does not run on a JVM; the recogniser is not rebuilt.
 * Written from the app's callers (VoiceControl): syncAssets() hands back the app's "sync" folder
 * under its files dir; no model files are copied, as the stand-in recogniser reads none.
 */
package edu.cmu.pocketsphinx;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class Assets {

    private final Context context;

    public Assets(Context context) {
        this.context = context;
    }

    public File syncAssets() throws IOException {
        File dir = new File(context.getFilesDir(), "sync");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return dir;
    }
}
