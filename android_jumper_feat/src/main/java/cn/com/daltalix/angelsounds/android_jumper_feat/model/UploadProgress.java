/*
 * Only holds the listener that UploadUtil.upload feeds while it sends the sound file.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.model;

public class UploadProgress {

	/**
	 * Told the bytes of the sound file sent so far.
	 */
	public interface ProgressListener {
		void onProgress(long bytesTransferred);
	}
}
