/*
 * Places app files under the app's external files folder, or its internal one when that is
 * missing, and reads and writes whole files as UTF-8 text. Every path starts from ActivityUtil's
 * context, so ActivityUtil.init must have run. Record paths are only names, and read or write
 * failures are logged rather than thrown.
 */
package com.daltalix.angelsounds.util;

import android.content.Context;
import android.text.TextUtils;

import com.socks.library.KLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app: the storage folder, its "record" folder of FHR and toco data, reading and
 * writing text.
 */
public class FileStore {

    public static String getStorageDir() {
        Context context = ActivityUtil.getContext();
        // getExternalFilesDir gives null when shared storage is not available, hence the internal
        // fallback.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static File getDir(String name) {
        File dir = new File(getStorageDir(), name);
        // The result of mkdirs is not checked: an existing folder is fine, and the folder is
        // returned either way.
        dir.mkdirs();
        return dir;
    }

    public static String newFhrFilePath() {
        // Named by the current millis, as fhr_ then the millis then .json; no file is created
        // here.
        return new File(getDir("record"), "fhr_" + System.currentTimeMillis() + ".json").getAbsolutePath();
    }

    public static String newTocoFilePath() {
        return new File(getDir("record"), "toco_" + System.currentTimeMillis() + ".json").getAbsolutePath();
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static void write(String path, String text) {
        try {
            // Replaces any existing content. Failures are only logged, so callers cannot tell;
            // close runs in finally even when the write throws.
            OutputStream out = new FileOutputStream(path);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            KLog.e("write " + path + ": " + e);
        }
    }

    /**
     * @return the text of the file, null when it cannot be read
     */
    public static String readFile(String path) {
        // A null, empty or absent path gives null without opening anything.
        if (!exists(path)) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(path);
            try {
                return new String(readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            KLog.e("read " + path + ": " + e);
            return null;
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads 8192 bytes at a time until read gives -1; the whole stream ends up in memory.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
