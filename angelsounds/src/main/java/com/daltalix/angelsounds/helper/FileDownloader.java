/*
 * Downloads one file over HTTP into a local folder and returns its path. The URL is resolved
 * against the configured server and the file name is taken from the last path segment. The whole
 * body is read into memory before it is written out. Streams and the connection are closed in
 * finally blocks, and any IOException comes back as null.
 */
package com.daltalix.angelsounds.helper;

import com.daltalix.angelsounds.manager.UserApi;
import com.daltalix.angelsounds.util.FileStore;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    /**
     * Downloads the file and waits for it; a URL without a host is taken on the server of the
     * setting. Type 1003 (a report) goes to the "pdf" folder, others (1002, record files) to the
     * "record" folder, under the last part of the URL's path.
     *
     * @return the local path, null on failure
     */
    public static String download(String url, int type) {
        try {
            // An absolute url keeps its own host, while a relative one such as "/files/a.pdf" is
            // joined to the server's scheme, host and port.
            URL source = new URL(new URL(UserApi.getServer()), url);
            // Only the path counts here, so a query string never becomes part of the file name.
            String name = new File(source.getPath()).getName();
            File file = new File(FileStore.getDir(type == 1003 ? "pdf" : "record"), name);
            HttpURLConnection connection = (HttpURLConnection) source.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(60000);
            // Opening the stream performs the request, so connection failures, timeouts and error
            // statuses end up in the catch below.
            InputStream in = connection.getInputStream();
            try {
                // A file of the same name from an earlier download is truncated and overwritten.
                OutputStream out = new FileOutputStream(file);
                try {
                    out.write(FileStore.readAll(in));
                } finally {
                    out.close();
                }
            } finally {
                in.close();
                connection.disconnect();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            KLog.e(url + ": " + e);
            return null;
        }
    }
}
