/*
 * Main fetal-monitor screen: it shows live heart-rate and toco readings on a chart, records a
 * session on demand, and saves it to the local database before triggering an upload. Data flows
 * from RecordController.startMonitor in connectLine into updateFhrValues, which fills the text
 * views and the chart. tvStart begins a recording, and the controller's onFinish callback passes
 * the audio path and fetal-move points to saveRecordData. enterLineMode and enterBleMode store the
 * mode, rebuild the layout through refreshMode and then start monitoring, so updateLayout always
 * runs before the chart view is used. The stop, back and connection-loss paths all end in a
 * save-or-discard dialog that drives stopRecord.
 */
package com.daltalix.angelsounds.activity.monitor.fetal;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.manager.ActivityCollector;
import com.daltalix.angelsounds.manager.UserApi;
import com.daltalix.angelsounds.log.DebugLog;
import com.daltalix.angelsounds.helper.FetalListUploader;
import com.daltalix.angelsounds.record.RecordController;
import com.daltalix.angelsounds.db.DataCleaner;
import com.daltalix.angelsounds.db.RecordDb;
import com.daltalix.angelsounds.util.ActivityUtil;
import com.daltalix.angelsounds.util.DateUtils;
import com.daltalix.angelsounds.util.DensityUtil;
import com.daltalix.angelsounds.util.FileStore;
import com.daltalix.angelsounds.util.LanguagePrefs;
import com.daltalix.angelsounds.util.ToastUtil;
import com.daltalix.angelsounds.modle.FhrMonitorInfo;
import com.daltalix.angelsounds.modle.UpdateInfo;
import com.daltalix.angelsounds.view.dialog.AvatarPopup;
import com.daltalix.angelsounds.view.dialog.ConfirmDialog;
import com.daltalix.angelsounds.view.dialog.TipDialog;
import com.daltalix.angelsounds.view.dialog.UpdateDialog;
import com.daltalix.chart.ADFetalHeartChart;
import com.daltalix.chart.FHRAndTocoScrollLineView;
import com.daltalix.chart.model.ChartPoint;
import com.daltalix.data.DataPacket;
import com.daltalix.fetalheart.MonitorCallback;
import com.daltalix.fetalheart.line.LineManager;
import com.socks.library.KLog;

import java.util.List;

import org.json.JSONArray;

public class FetalRecordActivity extends FetalBaseActivity implements LineManager.LineListener {

    LinearLayout bleLayout, topLayout;
    LinearLayout hasTocoLayout, noTocoLayout;
    LinearLayout fhrLayout, tocoLayout;
    RelativeLayout noTocoRelative;
    TextView fhrText, fhrText1, moveValueText, timeText;
    TextView startButton;
    LinearLayout recordingLayout;
    ImageView moveImage;
    TextView moveText, zeroText;
    RelativeLayout zeroLayout;
    ADFetalHeartChart mAdFetalHeartChart;

    private LineManager lineManager;
    private AvatarPopup avatarPopup;
    private long lastBackTime;
    private Handler handler = new Handler();
    private long recordStartTime;
    private long recordEndTime;
    private boolean isFirstConnect;
    private boolean isSaveRequested;
    private FHRAndTocoScrollLineView mMonitorLineView;

    /**
     * Handles the two broadcast actions registered in onCreate: one finishes this screen through
     * ActivityCollector, the other refreshes the avatar, but only once the popup has been created.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("fetalrecordactivity.finish")) {
                ActivityCollector.getInstance().finishActivity(FetalRecordActivity.this.mContext);
            } else if (intent.getAction().equals("fetalrecordactivity.update_userimg")) {
                if (avatarPopup != null) {
                    avatarPopup.refreshAvatar();
                }
            }
        }
    };

    /**
     * Posted 5 seconds after monitoring starts. If no packet has set the receiving flag by then,
     * and the screen is visible with Bluetooth on, it shows a tip to switch the device on. Each
     * post runs once, so removeCallbacks here only drops copies still pending.
     */
    Runnable connectCheckTask = new Runnable() {
        @Override
        public void run() {
            if (RecordController.getInstance().isReceiving()) {
                handler.removeCallbacks(connectCheckTask);
            } else if (!isPaused && isBleEnabled()) {
                showTurnOnTip();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // When the manager is connected the save dialog is shown instead. Otherwise the window is
        // 2000 ms: a press at 5000 ms after one at 3500 ms (gap 1500) calls the application's
        // onTerminate, while a press at 6000 ms (gap 2500) only shows the hint and restarts the
        // window.
        if (!confirmSaveOnExit()) {
            if (System.currentTimeMillis() - lastBackTime > 2000) {
                ToastUtil.show(getString(R.string.hint_exit_app));
                lastBackTime = System.currentTimeMillis();
            } else {
                getApplication().onTerminate();
            }
        }
    }

    @Override
    public void initTopBar() {
        setTopTitle(R.string.home_title);
        setLeftButtonIcon(R.mipmap.nav_btn_memu);
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarPopup();
            }
        });
    }

    private void showAvatarPopup() {
        // Created on first use and reused, so the avatar receiver can refresh the same popup.
        if (avatarPopup == null) {
            avatarPopup = new AvatarPopup(this);
        }
        avatarPopup.showAt(bleLayout);
    }

    private void refreshMode() {
        // The manager gets the stored mode before the reset and layout steps, so updateLayout
        // reads the new mode when it picks the toco layout.
        fetalManager.setMode(LanguagePrefs.getMode());
        resetRecord();
        updateLayout();
    }

    @Override
    protected void updateStatus(String did, int cmd) {
        super.updateStatus(did, cmd);
        // Only command 16 returns to the home panel; the base class handles the rest.
        switch (cmd) {
            case 16:
                showHomeState();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lineManager.unregister();
        unregisterReceiver(receiver);
        RecordController.getInstance().release();
        // Drops the pending connect check so it cannot open a dialog after the screen is gone.
        handler.removeCallbacks(connectCheckTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One receiver is registered twice with separate filters; onReceive tells the two actions
        // apart.
        registerReceiver(receiver, new IntentFilter("fetalrecordactivity.finish"));
        registerReceiver(receiver, new IntentFilter("fetalrecordactivity.update_userimg"));
        lineManager = new LineManager(this);
        lineManager.setListener((LineManager.LineListener) this);
        lineManager.register();
        DataCleaner.clean();
    }

    @Override
    protected boolean isScanSkipped() {
        // Stored mode 1 is the line mode, where the Bluetooth scan is skipped.
        return LanguagePrefs.getMode() == 1;
    }

    @Override
    public void onLineStart() {

    }

    @Override
    public void onLineStop() {

    }

    @Override
    public void onEventMessage(Object msgObj) {
        if (msgObj instanceof UpdateInfo) {
            handleUpdate((UpdateInfo) msgObj);
        }
    }

    private void handleUpdate(UpdateInfo info) {
        if (info != null) {
            // An equal or lower server version only shows the up-to-date toast. A higher one flags
            // a new version and opens the update dialog anchored to bleLayout.
            if (info.androidNum <= ActivityUtil.getVersionCode(mContext)) {
                ToastUtil.show(R.string.newest_version);
            } else {
                UserApi.setHasNewVersion(true);
                new UpdateDialog(mContext, info).showAt(bleLayout);
            }
        }
    }

    @Override
    public void onDeviceReady(BluetoothDevice device, boolean isFirst) {
        hideDialog();
        // Kept for connectLine, which passes it to startMonitor.
        isFirstConnect = isFirst;
        setTopTitleText(device.getName());
        LanguagePrefs.setDeviceName(device.getName());
        enterBleMode();
    }

    @Override
    public void onDeviceSelected(BluetoothDevice device) {
        showDeviceInDialog(device);
    }

    @Override
    protected void onConnectionLost(boolean isLineMode) {
        DebugLog.dismiss();
        RecordController.getInstance().stop();
        showConnectInterruptedDialog();
    }

    private void connectLine() {
        // In line mode with no cable, only a tip is shown and monitoring never starts.
        if (fetalManager.getMode() == 1 && !LineManager.isLinePlugged(mContext)) {
            showInsertAudioTip();
        } else {
            // Line mode does not pass through connectToDevice, which clears the flag for
            // Bluetooth, so it is cleared here; otherwise updateFhrValues would drop every packet.
            if (fetalManager.getMode() == 1) isDisconnected = false;
            mMonitorLineView.clearData();
            showLoading(false);
            RecordController.getInstance().startMonitor(mContext, isFirstConnect, new RecordController.RecordCallback() {
                @Override
                public void onData(DataPacket packet,String timeString) {
                    updateFhrValues(packet, timeString);
                }

                @Override
                public void onFinish(String voicePath, List<ChartPoint> gestureValues) {
                    saveRecordData(voicePath, gestureValues);
                }

            });
            // Arms the 5-second check for whether any packet has arrived.
            handler.postDelayed(connectCheckTask, 5000);
            fetalManager.setMonitorCallback(new MonitorCallback() {
                @Override
                public void onReconnecting() {
                    DebugLog.show("正在重新连接胎心设备...");
                    // The range covers the last eight heart-rate samples, for example 12 to 20
                    // when there are 20. With eight or fewer samples the call is skipped.
                    int size = mMonitorLineView.getFhrData().size();
                    if (size > 8) {
                        mMonitorLineView.zeroRepeatedValues(size - 8, size);
                    }
                }

                @Override
                public void onReconnected() {
                    DebugLog.dismiss();
                }
            });
        }
    }

    private void enterLineMode() {
        // Leaving Bluetooth mode stops any running monitor first. Mode 1 is then stored before
        // refreshMode and connectLine read it.
        if (LanguagePrefs.getMode() == 2) {
            RecordController.getInstance().stop();
        }
        bleLayout.setVisibility(View.GONE);
        LanguagePrefs.setMode(1);
        refreshMode();
        connectLine();
    }

    private void enterBleMode() {
        // Only reached from onDeviceReady, after the base has connected the device, so connectLine
        // starts monitoring on a live link.
        bleLayout.setVisibility(View.GONE);
        LanguagePrefs.setMode(2);
        refreshMode();
        connectLine();
    }

    private void resetRecord() {
        resetRecordView();
        RecordController.getInstance().reset();
    }

    /**
     * Puts every reading and the timer back to placeholders and disables the start button; the
     * next packet in updateFhrValues enables it again.
     */
    void resetRecordView() {
        // A Bluetooth connect can fail before updateLayout has ever assigned the chart view.
        if (mMonitorLineView != null) mMonitorLineView.clearData();
        startButton.setEnabled(false);
        startButton.setBackgroundResource(R.drawable.shape_reg_next_bg_off);
        startButton.setVisibility(View.VISIBLE);
        recordingLayout.setVisibility(View.GONE);
        moveImage.setVisibility(View.VISIBLE);
        moveText.setVisibility(View.INVISIBLE);
        fhrText.setText("--");
        fhrText1.setText("--");
        moveValueText.setText("--");
        moveText.setText("0");
        timeText.setText("00:00");
    }

    private void updateLayout() {
        // Line mode, or either of two stored device names, gets the no-toco layout with the zero
        // button hidden; every other Bluetooth device gets the toco layout.
        if (fetalManager.getMode() == 1 || TextUtils.equals(LanguagePrefs.getDeviceName(), "DSP9835E") || TextUtils.equals(LanguagePrefs.getDeviceName(), "Fetal Doppler")) {
            hasTocoLayout.setVisibility(View.GONE);
            noTocoLayout.setVisibility(View.VISIBLE);
            zeroLayout.setVisibility(View.GONE);
            mAdFetalHeartChart.setHaveToco(false);
        } else {
            hasTocoLayout.setVisibility(View.VISIBLE);
            noTocoLayout.setVisibility(View.GONE);
            zeroLayout.setVisibility(View.VISIBLE);
            mAdFetalHeartChart.setHaveToco(true);
        }
        // The line view is taken only here, after setHaveToco, so mMonitorLineView stays null
        // until the first mode change.
        mMonitorLineView = mAdFetalHeartChart.getLineView();
        mMonitorLineView.setFetalMoveBitmap(R.mipmap.fetal_mark);
    }

    private void showInsertAudioTip() {
        new TipDialog(mContext)
                .setImageRes(R.mipmap.detection_taixin_tips1)
                .setMessageRes(R.string.hint_insert_audio)
                .setListener(new TipDialog.TipDialogListener() {
                    @Override
                    public void onClick() {
                    }
                })
                .showDialog();
    }

    private void showTurnOnTip() {
        new TipDialog(mContext)
                .setImageRes(R.mipmap.detection_taixin_tips2)
                .setMessageRes(R.string.turn_on_device)
                .showDialog();
    }

    void imgBle() {
        showDevicePicker();
    }

    /**
     * Recording starts only while packets arrive, with the chart and time text starting again, so
     * the record saved covers only what follows. In line mode without a cable, the line failure
     * path runs instead.
     */
    void tvStart() {
        if (fetalManager.getMode() == 1 && !LineManager.isLinePlugged(mContext)) {
            onLineConnectFail();
        } else if (RecordController.getInstance().isReceiving()) {
            mMonitorLineView.clearData();
            timeText.setText("00:00");
            RecordController.getInstance().startRecord();
            // The base for the duration saveRecordData computes.
            recordStartTime = System.currentTimeMillis();
            startButton.setVisibility(View.GONE);
            recordingLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showConnectInterruptedDialog() {
        // The end time is fixed when the dialog opens, so the saved duration leaves out the time
        // spent answering.
        recordEndTime = System.currentTimeMillis();
        new ConfirmDialog(mContext)
                .setIconRes(R.mipmap.pic_26)
                .setCancelEnabled(false)
                .setTitleRes(R.string.device_connection_interrupted)
                .setMessageRes(R.string.hint_save_record_ok)
                .setNegativeListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onClick() {
                        stopRecord(false);
                        restoreHome();
                    }
                })
                .setPositiveListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onClick() {
                        isSaveRequested = true;
                        stopRecord(true);
                        restoreHome();
                    }
                })
                .showDialog();
    }

    private void restoreHome() {
        if (!RecordController.getInstance().isPlaying()) {
            RecordController.getInstance().stop();
        }
        showHomeState();
    }

    private void showHomeState() {
        bleLayout.setVisibility(View.VISIBLE);
        setTopTitle(R.string.home_title);
    }

    /**
     * Called from the controller's onFinish. The heart-rate series, and the toco series when
     * present, are written to new files as JSON arrays before the 10-second length check. Records
     * of 10 seconds or more are stored in RecordDb and an upload is started.
     */
    private void saveRecordData(String voiceFile, List<ChartPoint> gestureList) {

        KLog.d("saveDataToNative: " + voiceFile);

        FhrMonitorInfo info = new FhrMonitorInfo();

        JSONArray gestureArray = new JSONArray();
        if (gestureList != null) {
            for (ChartPoint val : gestureList) {
                gestureArray.put(DensityUtil.toJson(val));
            }
        }

        String tocoFile = null;
        if (mMonitorLineView.hasTocoData()) {
            tocoFile = mMonitorLineView.hasTocoData() ? FileStore.newTocoFilePath() : "";
            FileStore.write(tocoFile, new JSONArray(mMonitorLineView.getTocoData()).toString());
        }

        String fhrFile = FileStore.newFhrFilePath();
        FileStore.write(fhrFile, new JSONArray(mMonitorLineView.getFhrData()).toString());

        // A null or empty gesture list is stored as "[]", and a null list counts as 0 moves.
        String gestureStr = "[]";
        if (gestureArray != null && gestureArray.length() != 0) {
            gestureStr = gestureArray.toString();
        }

        info.setFetalMoveValue(gestureStr);
        info.setFetalMoveTimes(gestureList == null ? 0 : gestureList.size());
        info.setAverageRate(mMonitorLineView.getAverage());

        // Zero means no dialog fixed an end time, so the session ends now.
        if (recordEndTime == 0) {
            recordEndTime = System.currentTimeMillis();
        }

        // Example: a start at 1,000,000 ms and an end at 1,009,500 ms give 9 seconds after integer
        // division, so the record is discarded; an end at 1,010,000 ms gives 10 and the record is
        // saved.
        int testSecond = (int)((recordEndTime - recordStartTime) / 1000);

        // Records shorter than 10 seconds are discarded
        if (testSecond < 10) {
            resetRecord();
        } else {
            info.setTestTime(testSecond);
            info.setVoicePath(voiceFile);
            info.setFhrFilePath(fhrFile);
            info.setTocoFilePath(tocoFile);
            info.setPregnantDays(ActivityCollector.getInstance().getUserInfo().getPregnantDays());
            info.setAddTime(DateUtils.parseDateTime(DateUtils.formatMillis(recordStartTime)));
            info.setUserId(ActivityCollector.getInstance().getUserInfo().getId());

            RecordDb.getInstance().save(info);
            FetalListUploader.uploadAll(mContext, true, null);

            // Cleared after a save so the check above uses the current time for a later session
            // that ends without a dialog.
            recordEndTime = 0;
            resetRecord();
        }
    }

    void rlStop() {
        confirmSaveOnExit();
    }

    /**
     * Discarding resets the screen before the controller is told. A save leaves the view as is,
     * and saveRecordData resets it after writing the record.
     */
    private void stopRecord(boolean isSaved) {
        if (!isSaved) {
            resetRecord();
        }
        RecordController.getInstance().stopRecord(isSaved);
    }

    /**
     * Returns true only when the manager is connected and the dialog was shown; the back handler
     * uses false to fall through to its exit logic.
     */
    public boolean confirmSaveOnExit() {
        if (fetalManager.isConnected()) {
            recordEndTime = System.currentTimeMillis();
            new ConfirmDialog(mContext)
                    .setIconRes(R.mipmap.pic_26)
                    .setTitleRes(R.string.hint_save_record)
                    .setMessageRes(R.string.hint_find_from_record)
                    .setNegativeListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onClick() {
                            stopRecord(false);
                        }
                    })
                    .setPositiveListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onClick() {
                            isSaveRequested = true;
                            stopRecord(true);
                        }
                    })
                    .showDialog();
            return true;
        }
        return false;
    }

    void rlMove() {
        if (mMonitorLineView != null) {
            moveImage.setVisibility(View.INVISIBLE);
            moveText.setVisibility(View.VISIBLE);
            // The controller marks a move at the current timer text on the chart and returns the
            // count shown in moveText.
            moveText.setText(String.valueOf(RecordController.getInstance().addFetalMove(mMonitorLineView, timeText.getText().toString())));
        }
    }

    void rlZero() {
        if (fetalManager != null) {
            fetalManager.zeroToco();
        }
    }

    @Override
    public void onLineStateChanged(boolean connect) {
        // Cable changes are ignored while the controller is playing. Plugging in switches to line
        // mode, and unplugging returns to the home panel.
        if (!RecordController.getInstance().isPlaying()) {
            if (connect) enterLineMode();
            else showHomeState();
        }
    }

    @Override
    protected void onLineConnectFail() {
        if (!isPaused) {
            KLog.d("-------------connectLineFail_2");
            resetRecord();
        }
    }

    @Override
    protected void onBlueConnectFail() {
        if (!isPaused) {
            KLog.d("-------------connectBlueFail_2");
            RecordController.getInstance().stop();
            // If a recording was under way the save-or-discard dialog is shown; otherwise the
            // screen resets and returns home.
            if (RecordController.getInstance().isRecording()) {
                showConnectInterruptedDialog();
            } else {
                resetRecord();
                showHomeState();
            }
        }
    }

    private void updateFhrValues(DataPacket packet, String currentTime) {

        // Packets that arrive after a failure callback set the flag are dropped.
        if (isDisconnected) return;

        RecordController.getInstance().setReceiving(true);

        // The first packet enables the start button, so tvStart can only be pressed once data
        // flows.
        if (!startButton.isEnabled()) {
            startButton.setEnabled(true);
            startButton.setBackgroundResource(R.drawable.selector_reg_next_btn);
        }

        int fhr = packet.getFhr();
        int toco = packet.getToco();

        // Heart rates outside 50..210 are shown as "--"
        fhrText.setText((fhr >= 50 && fhr <= 210) ? (fhr + "") : "--");
        fhrText1.setText((fhr >= 50 && fhr <= 210) ? (fhr + "") : "--");
        moveValueText.setText(toco + "");

        // The text views update on every packet, but the chart and timer update only while the
        // manager reports a connection.
        if (fetalManager.isConnected()) {
            mMonitorLineView.addData(fhr, toco);
            timeText.setText(currentTime);
        }
    }
}
