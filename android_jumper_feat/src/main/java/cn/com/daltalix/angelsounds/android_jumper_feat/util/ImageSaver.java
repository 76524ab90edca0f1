/*
 * Saves a Bitmap as a PNG file, creating missing folders and printing any write error instead of
 * throwing it.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

	/**
	 * Writes the bitmap as PNG, replacing the file.
	 */
	public static void saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
