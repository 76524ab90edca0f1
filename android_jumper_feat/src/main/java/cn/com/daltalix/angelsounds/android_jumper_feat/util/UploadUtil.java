/*
 * Opens one HttpURLConnection, streams the body in 8 KB chunks and parses the reply with Gson.
 * Parts go out in a fixed order: every params entry as text, then "file" with progress reports,
 * then "json", then the closing boundary. Any exception, including an HTTP error status, ends in
 * null, and the connection is disconnected whenever one was opened.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.util;

import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.UploadProgress;

import com.google.gson.Gson;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Uploads a recording (blocking): a multipart/form-data POST to url with the parts "file" (the
 * sound), "json" (the chart data) and one text part per entry of params.
 */
public class UploadUtil {
	/**
	 * Must not occur inside any part, or the server would split the body there.
	 */
	private static final String BOUNDARY = "----UploadBoundary7MA4YWxkTrZu0gW";
	/**
	 * Multipart lines end in CRLF.
	 */
	private static final String LINE_END = "\r\n";

	/**
	 * The server's answer, or null when the upload or the answer failed. The listener hears the
	 * bytes of the sound file sent so far.
	 */
	public static Result upload(File sound, File json, String url, Map<String, ?> params,
			UploadProgress.ProgressListener listener) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			// Chunked streaming sends the body as it is written, instead of holding all of it in
			// memory to measure its length.
			connection.setChunkedStreamingMode(8192);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			for (Map.Entry<String, ?> param : params.entrySet()) {
				out.write(("--" + BOUNDARY + LINE_END + "Content-Disposition: form-data; name=\"" + param.getKey()
						+ "\"" + LINE_END + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END).getBytes("UTF-8"));
				// Values go through String.valueOf, so a null value is sent as the text "null".
				out.write(String.valueOf(param.getValue()).getBytes("UTF-8"));
				out.write(LINE_END.getBytes("UTF-8"));
			}
			writeFile(out, "file", sound, listener);
			writeFile(out, "json", json, null);
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			// getInputStream throws for error statuses, and the catch turns that into null.
			try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
				return new Gson().fromJson(reader, Result.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Writes one file part: its header with the file name, the raw bytes, and the CRLF that ends
	 * the part.
	 */
	private static void writeFile(DataOutputStream out, String name, File file,
			UploadProgress.ProgressListener listener) throws IOException {
		out.write(("--" + BOUNDARY + LINE_END + "Content-Disposition: form-data; name=\"" + name
				+ "\"; filename=\"" + file.getName() + "\"" + LINE_END
				+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
		try (InputStream in = new FileInputStream(file)) {
			byte[] buffer = new byte[8192];
			long sent = 0;
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				sent += count;
				if (listener != null) {
					// Reports the running total: a 20,000-byte file gives 8192, 16384, then 20000
					// when each read fills the buffer.
					listener.onProgress(sent);
				}
			}
		}
		out.write(LINE_END.getBytes("UTF-8"));
	}
}
