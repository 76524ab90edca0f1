/*
 * Writes and reads whole UTF-8 text files and downloads URLs into the jumper/cache folder of
 * external storage. Every method catches and prints its own IOException, so a caller learns of a
 * failure only from a null read.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text files of the recordings and the cache of downloaded cloud records (<external storage>/jumper/cache/).
 */
public class FileCache {

	public static void writeFile(String path, String text) {
		File file = new File(path);
		// Creates missing folders first; content already in the file is replaced.
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null when the file cannot be read.
	 */
	public static String readFile(String path) {
		try {
			// Reads the whole file into memory at once.
			return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getCachePath(String fileName) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/jumper/cache/" + fileName;
	}

	/**
	 * Downloads url into the cache (blocking) and returns the local path.
	 */
	public static String downloadFile(Context context, String fileName, String url) {
		File file = new File(getCachePath(fileName));
		file.getParentFile().mkdirs();
		// Blocks on the network, so it must not run on the main thread. Both streams are closed on
		// every path.
		try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returned even when the download failed, so the file may be empty or partial.
		return file.getPath();
	}
}
