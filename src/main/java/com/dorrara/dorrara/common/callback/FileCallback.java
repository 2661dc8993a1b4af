package com.dorrara.dorrara.common.callback;

import java.io.File;

/**
 * Receives a downloaded file on the main thread; the file is null when the download failed.
 */
public abstract class FileCallback {

    public abstract void onReceived(File file);
}
