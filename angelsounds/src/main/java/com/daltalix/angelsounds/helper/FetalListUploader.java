/*
 * Clears the server work waiting on this device in one background pass. It first sends the deletes
 * that PendingDeletes holds, then uploads each record whose id is still 0, stopping at the first
 * failure. A static flag guarded by the class lock lets only one pass run at a time. Progress and
 * the final result are posted to the caller's callback on the UI thread.
 */
package com.daltalix.angelsounds.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.daltalix.angelsounds.callback.ResultCallback;
import com.daltalix.angelsounds.db.RecordDb;
import com.daltalix.angelsounds.manager.ActivityCollector;
import com.daltalix.angelsounds.manager.UserApi;
import com.daltalix.angelsounds.modle.FhrMonitorInfo;
import com.daltalix.angelsounds.util.ActivityUtil;
import com.daltalix.angelsounds.util.PendingDeletes;

import java.util.List;

/**
 * Sends what waits for the server: the deletes of PendingDeletes, then every record not uploaded
 * yet. One upload runs at a time.
 */
public class FetalListUploader {
    /**
     * Read and written only inside synchronized blocks on FetalListUploader.class.
     */
    private static boolean running;

    /**
     * The callback hears, on the UI thread: 1 after each record while more follow (and when an
     * upload is running already), 2 when all went up, 0 when no user is logged in to upload for,
     * null when an upload failed.
     *
     * @param auto true for an upload the app starts by itself: it leaves the work to the record
     *             list while that is in front, and tells the list when done
     */
    public static void uploadAll(final Context context, final boolean auto, final ResultCallback<Integer> callback) {
        // Done first so code run later in this pass can get a context from ActivityUtil.
        ActivityUtil.init(context);
        // An automatic upload starts only when ActivityCollector reports isPaused; otherwise it
        // returns at once and the callback hears nothing.
        if (auto && !ActivityCollector.getInstance().isPaused()) {
            return;
        }
        synchronized (FetalListUploader.class) {
            if (running) {
                // A second caller only gets 1 and is not told when the running pass ends.
                answer(callback, 1);
                return;
            }
            running = true;
        }
        new Thread(() -> {
            Integer result = 2;
            if (UserApi.userId() == 0) {
                result = 0;
            } else {
                for (long id : PendingDeletes.getAll()) {
                    // Only deletes the server confirms leave the pending list; the others are
                    // tried again on the next pass.
                    if (UserApi.deleteRecord(id)) {
                        PendingDeletes.remove(id);
                    }
                }
                List<FhrMonitorInfo> records = RecordDb.getInstance().queryRecords(true);
                for (int i = 0; i < records.size(); i++) {
                    // Stops at the first failure; the records after it keep id 0 for a later pass.
                    if (RecordUploadTask.uploadRecord(context, records.get(i)) == null) {
                        result = null;
                        break;
                    }
                    // For example, with three records the callback gets 1 after the first and
                    // after the second, and then 2 once the loop ends.
                    if (i < records.size() - 1) {
                        answer(callback, 1);
                    }
                }
            }
            synchronized (FetalListUploader.class) {
                // Cleared before the broadcast and the final answer, so a new upload started from
                // the callback is not refused.
                running = false;
            }
            if (auto) {
                // Only an automatic upload sends this broadcast; the list is sent it even when the
                // pass failed or found no user.
                context.sendBroadcast(new Intent("FetalListActivity.update_fhr_list"));
            }
            answer(callback, result);
        }).start();
    }

    private static void answer(final ResultCallback<Integer> callback, final Integer result) {
        if (callback != null) {
            // A new Handler is made for each answer; all of them post to the main looper, so
            // answers arrive in the order they were sent.
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        }
    }
}
