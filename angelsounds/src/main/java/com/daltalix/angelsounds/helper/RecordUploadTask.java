/*
 * Uploads one monitoring record on a background thread through AsyncTask and hands the result to a
 * callback on the UI thread. The upload is a multipart post of the record's fields, plus each
 * voice, FHR or toco file that exists on disk. The JSON answer is parsed into UpFhrInfo. On
 * success, the server id is stored on the record and written to RecordDb. Every failure path
 * yields null.
 */
package com.daltalix.angelsounds.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.daltalix.angelsounds.callback.ResultCallback;
import com.daltalix.angelsounds.db.RecordDb;
import com.daltalix.angelsounds.manager.UserApi;
import com.daltalix.angelsounds.modle.FhrMonitorInfo;
import com.daltalix.angelsounds.modle.UpFhrInfo;
import com.daltalix.angelsounds.net.UploadRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;

/**
 * Uploads one record with its files; the id the server gives it is saved with the record. The
 * callback gets the record, or null when the upload failed.
 */
public class RecordUploadTask extends AsyncTask<FhrMonitorInfo, Void, FhrMonitorInfo> {
    private final Context context;
    private final ResultCallback<FhrMonitorInfo> callback;

    public RecordUploadTask(Context context, ResultCallback<FhrMonitorInfo> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected FhrMonitorInfo doInBackground(FhrMonitorInfo... infos) {
        // Only the first record passed to execute is uploaded; any others are ignored.
        return uploadRecord(context, infos[0]);
    }

    @Override
    protected void onPostExecute(FhrMonitorInfo info) {
        // The callback is optional, and the task still uploads and updates the database without
        // one.
        if (callback != null) {
            callback.onResult(info);
        }
    }

    /**
     * Uploads the record and waits for the answer.
     *
     * @return the record with its server id, null on failure
     */
    static FhrMonitorInfo uploadRecord(Context context, FhrMonitorInfo info) {
        // No callback is given because send is called synchronously below; this method already
        // runs off the UI thread.
        UploadRequest request = new UploadRequest(context, null);
        request.getParams().put("userId", UserApi.userId());
        request.getParams().put("addTime", info.getAddTime());
        request.getParams().put("testTime", info.getTestTime());
        request.getParams().put("averageRate", info.getAverageRate());
        request.getParams().put("fetalMoveTimes", info.getFetalMoveTimes());
        request.getParams().put("fetalMoveValue", info.getFetalMoveValue());
        request.getParams().put("pregnantDays", info.getPregnantDays());
        // Missing paths or files that do not exist are skipped, so a record without audio still
        // uploads its numbers.
        putFile(request, "voice", info.getVoicePath());
        putFile(request, "fhr", info.getFhrFilePath());
        putFile(request, "toco", info.getTocoFilePath());
        // send returns null on any network failure, and Gson turns a null string into a null
        // object, which the check below rejects.
        String answer = request.send(UserApi.getServer() + "/anglesound/record/upload");
        try {
            UpFhrInfo upFhrInfo = new Gson().fromJson(answer, UpFhrInfo.class);
            // Success needs msg equal to 1 and at least one entry in data; an empty data list
            // counts as a failure even when msg is 1.
            if (upFhrInfo == null || upFhrInfo.msg != 1 || upFhrInfo.data == null || upFhrInfo.data.isEmpty()) {
                return null;
            }
            // Only the first entry's id is used.
            info.setId(upFhrInfo.data.get(0).id);
            info.setService(true);
            // The record is marked as on the server only after a successful answer, so a failed
            // upload leaves the stored copy unchanged.
            RecordDb.getInstance().updateRecord(info);
            return info;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private static void putFile(UploadRequest request, String name, String path) {
        // Both checks are needed: an empty path would otherwise become a File for the current
        // directory.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            request.getParams().put(name, new File(path));
        }
    }
}
