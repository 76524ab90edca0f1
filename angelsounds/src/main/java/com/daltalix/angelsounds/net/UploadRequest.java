/*
 * Builds and sends a multipart/form-data POST from a map of parameters. Callers fill getParams
 * with strings, numbers or File objects, then call send to block for the answer or post to run it
 * on a new thread. Each entry becomes one part in insertion order. File values are read whole into
 * memory and written as binary parts. Network or file errors give null.
 */
package com.daltalix.angelsounds.net;

import android.content.Context;

import com.daltalix.angelsounds.callback.ResultCallback;
import com.daltalix.angelsounds.manager.UserApi;
import com.daltalix.angelsounds.util.FileStore;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A multipart/form-data post of the params (files as file parts). The request goes to the path of
 * the given URL on the server of the setting (UserApi.getServer). The callback gets the body of
 * the answer, null on failure, on the thread of the request.
 */
public class UploadRequest {
    /**
     * The fixed boundary must not appear inside any part, since the server splits the body on it.
     */
    private static final String BOUNDARY = "----angelsounds-upload";
    /**
     * LinkedHashMap keeps the parts in the order they were put.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final ResultCallback<String> callback;

    public UploadRequest(Context context, ResultCallback<String> callback) {
        this.callback = callback;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void post(final String url) {
        // The callback is called without a null check, so post needs a non-null callback; it runs
        // on the new thread, not on the UI thread.
        new Thread(() -> callback.onResult(send(url))).start();
    }

    /**
     * Sends the request and waits for the answer.
     *
     * @return the body of the answer, null on failure
     */
    public String send(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(UserApi.getServer() + new URL(url).getFile()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = connection.getOutputStream();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // Every part starts with "--" plus the boundary, then a Content-Disposition header
                // naming the field.
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"").getBytes("UTF-8"));
                if (param.getValue() instanceof File) {
                    File file = (File) param.getValue();
                    // File parts carry the file name and a generic binary type, then a blank line
                    // before the bytes.
                    out.write(("; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file);
                    try {
                        out.write(FileStore.readAll(in));
                    } finally {
                        in.close();
                    }
                } else {
                    // Non-file values are written through string concatenation, so a null value is
                    // sent as the text "null".
                    out.write(("\r\n\r\n" + param.getValue()).getBytes("UTF-8"));
                }
                // The CRLF after each part's data comes before the next boundary line.
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing boundary has "--" on both sides, which marks the end of the body for the
            // server.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
            // An HTTP error status throws IOException here, so the caller gets null rather than
            // the error body.
            InputStream in = connection.getInputStream();
            try {
                return new String(FileStore.readAll(in), "UTF-8");
            } finally {
                in.close();
                connection.disconnect();
            }
        } catch (IOException e) {
            KLog.e(url + ": " + e);
            return null;
        }
    }
}
