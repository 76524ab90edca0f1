/*
 * Downloads a file on a new background thread and returns the local path on the UI thread through
 * a ResultCallback.
 */
package com.daltalix.angelsounds.download;

import android.os.Handler;
import android.os.Looper;

import com.daltalix.angelsounds.callback.ResultCallback;
import com.daltalix.angelsounds.helper.FileDownloader;

/**
 * Downloads a report in the background; the callback gets its local path (null on failure) on the
 * UI thread.
 */
public class PdfDownloadTask {
    private final String url;
    private final int type;
    private final ResultCallback<String> callback;

    public PdfDownloadTask(String url, int type, ResultCallback<String> callback) {
        this.url = url;
        this.type = type;
        this.callback = callback;
    }

    public void download() {
        // Built on the main looper, so the answer reaches the UI thread whichever thread calls
        // download.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each call starts a new thread; the task cannot be cancelled once started.
        new Thread(() -> {
            // type is passed to FileDownloader unchanged.
            final String path = FileDownloader.download(url, type);
            handler.post(() -> callback.onResult(path));
        }).start();
    }
}
