/*
 * Plays back a saved fetal heart monitoring record, keeping the audio from the record's voice file
 * in step with a scrolling FHR/toco chart and a seek bar. afterViews looks up the record and fills
 * placeholder text, and prepareVoiceFile fetches or downloads any missing files off the UI thread;
 * after that, initChartView and loadRecordData parse the JSON series and wire the play checkbox.
 * While playing, the chartPlayer ticker calls advancePlayback to scroll the chart one sample per
 * tick, and progressRunnable copies the player position into the seek bar every 100 ms. When the
 * user finishes a drag, onProgressChanged seeks the audio to the sample under the scroll position.
 * playState selects what each checkbox toggle does: unchecking starts or resumes, checking pauses
 * or tears down.
 */
package com.daltalix.angelsounds.activity.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.base.TopBaseActivity;
import com.daltalix.angelsounds.callback.ResultCallback;
import com.daltalix.angelsounds.db.RecordDb;
import com.daltalix.angelsounds.helper.FileDownloader;
import com.daltalix.angelsounds.helper.RecordUploadTask;
import com.daltalix.angelsounds.helper.ShareHelper;
import com.daltalix.angelsounds.log.DebugLog;
import com.daltalix.angelsounds.manager.ActivityCollector;
import com.daltalix.angelsounds.manager.UserApi;
import com.daltalix.angelsounds.util.DensityUtil;
import com.daltalix.angelsounds.util.DateUtils;
import com.daltalix.angelsounds.util.FileStore;
import com.daltalix.angelsounds.util.NetworkUtil;
import com.daltalix.angelsounds.util.ToastUtil;
import com.daltalix.angelsounds.modle.FhrMonitorInfo;
import com.daltalix.angelsounds.view.other.UploadDataView;
import com.daltalix.angelsounds.view.other.UploadDataView_;
import com.daltalix.chart.ADFetalHeartPlayChart;
import com.daltalix.chart.FHRAndTocoPlayChartView;
import com.daltalix.chart.ScrollListener;
import com.daltalix.chart.model.ChartPoint;
import com.daltalix.timer.PollingController;
import com.daltalix.timer.TimeoutListener;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class FetalPlayActivity extends TopBaseActivity {
    /**
     * Keys passed to RecordDb.findRecord in afterViews to load the record being played.
     */
    long deviceId;
    long recordId;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private MediaPlayer mediaPlayer;
    /**
     * Holds one of the four PLAY_STATE_* constants declared below, and decides which branch of
     * playStateListener runs.
     */
    private int playState = PLAY_STATE_COMMON;
    /**
     * Lets progressRunnable repost itself; once resetPlayProgress clears it, polling stops after
     * the next tick.
     */
    private boolean isProgressRunning;
    /**
     * Ticker created in onCreate; each timeout advances the chart by one sample through
     * advancePlayback.
     */
    private PollingController chartPlayer;
    /**
     * Audio length in milliseconds from getDuration; it is the seek bar's max and the scale for
     * turning a sample index into a player position.
     */
    private int mediaDuration = 0;

    CheckBox checkBox;
    ADFetalHeartPlayChart fetalChart;
    SeekBar seekBar;
    RelativeLayout uploadContainer;
    TextView currentTime;
    TextView totalTime;
    TextView dateText;
    TextView weekText;
    TextView moveCountText;
    TextView fhrText;
    TextView tocoText;
    LinearLayout tocoLayout;
    View tocoDivider;
    private HorizontalScrollView chartScrollView;
    private FHRAndTocoPlayChartView playChartView;
    private UploadDataView uploadView;
    private FhrMonitorInfo fhrMonitorInfo;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Unchecked means play: a fresh start from COMMON, a resume from PAUSED, or a replay from
     * STOPED. Checked means pause while playing, or a full teardown when STOPED.
     */
    CompoundButton.OnCheckedChangeListener playStateListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            KLog.a("isChecked----------->" + isChecked);
            KLog.a("state----------->" + getPlayState());
            if (!isChecked) {
                switch (playState) {
                    // The player may have been released at the end of a previous run, so it is
                    // recreated here, before start. The chart is reloaded only if it was cleared.
                    case PLAY_STATE_COMMON:
                        if (!playChartView.hasData()) {
                            showChartData(fhrValues, fetalMoveRecords, tocoValues);
                        }
                        chartPlayer.reset(); initMediaPlayer();
                        KLog.a("mMediaPlayer    ----------->" + String.valueOf(mediaPlayer));
                        if (mediaPlayer != null) {
                            setPlayState(FetalPlayActivity.PLAY_STATE_ING);
                            // Scrolls to sample 0 so the chart starts at the beginning, together
                            // with the audio.
                            resetChartScroll();
                            mediaPlayer.start();
                            startProgressUpdates();
                            chartPlayer.start();
                        }
                        break;
                    case FetalPlayActivity.PLAY_STATE_PAUSED:
                        if (mediaPlayer != null) {
                            setPlayState(FetalPlayActivity.PLAY_STATE_ING);
                            chartPlayer.start();
                            mediaPlayer.start();
                        }
                        break;
                    case FetalPlayActivity.PLAY_STATE_STOPED:
                        resetChartScroll();
                        resetPlayProgress(true);
                        setPlayState(FetalPlayActivity.PLAY_STATE_ING);
                        chartPlayer.start();
                        // Resets the tick counter and builds the player again if it was released.
                        restartPlayer();
                        break;
                    default:
                        break;
                }
            } else {
                KLog.a("播放状态    ----------->暂停");
                switch (playState) {
                    case FetalPlayActivity.PLAY_STATE_ING:
                        // 暂停
                        pausePlayback();
                        break;
                    // onPlayFinished sets STOPED and then checks the box, which arrives here: the
                    // player is released, chart drawing is turned off and the state returns to
                    // COMMON, so the next uncheck rebuilds everything.
                    case FetalPlayActivity.PLAY_STATE_STOPED:
                        releasePlayer();
                        playChartView.setDraw(false);
                        chartPlayer.stop();
                        setPlayState(PLAY_STATE_COMMON);
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Polls the player's millisecond position into the seek bar. This lines up directly because
     * initMediaPlayer sets the bar's max to the duration.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
            }
            if (isProgressRunning) {
                mainHandler.postDelayed(this, 100);
            }
        }
    };
    /**
     * Posted by stopProgressUpdates: snaps the bar to the end and cancels any pending poll.
     */
    Runnable endProgressRunnable = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(seekBar.getMax());
            mainHandler.removeCallbacks(progressRunnable);
        }
    };
    private Bitmap fetalBitmap = null;
    private ArrayList<ChartPoint> fetalMoveRecords = new ArrayList<>();

    /**
     * One FHR value per sample. showChartData counts two samples per second.
     */
    private ArrayList<Integer> fhrValues;
    /**
     * Null when the record has no toco series. It is read with the same index as fhrValues, so it
     * must be at least as long.
     */
    private ArrayList<Integer> tocoValues;
    /**
     * Next sample advancePlayback will show. It is set to 0 by onPlayFinished and moved to the
     * dragged index by onProgressChanged.
     */
    private int playIndex = 0;
    /**
     * Takes the index from the current scroll position, not from playIndex. With useIndex true (a
     * user drag), it also stops the seek bar polling, sets the bar from the index, and stops the
     * ticker if the drag moved away from playIndex.
     */
    private void updateProgressView(boolean useIndex) {
        int count = getCurrentIndex();
        setFhrText("" + String.valueOf(fhrValues.get(count)));
        if (tocoValues != null) {
            setTocoText("" + String.valueOf(tocoValues.get(count)));
        }
        setTimeText(count);
        if (useIndex) {
            mainHandler.removeCallbacks(progressRunnable);
            // Scales the index to milliseconds: with 241 samples, 120000 ms and index 60, this
            // gives 120000 * 60 / 240 = 30000.
            seekBar.setProgress((int) (mediaDuration * (count * 1.0f / (fhrValues.size() -1))));
        }
        // 由人为操作chart来导致的index变化，这种情况下不播放
        if (count != playIndex && useIndex) {
            chartPlayer.stop();
        }
    }
    /**
     * Both reset the ticker and make sure a player exists.
     */
    void preparePlayer() {
        chartPlayer.reset();
        initMediaPlayer();
    }

    void restartPlayer() {
        chartPlayer.reset();
        initMediaPlayer();
    }

    private boolean isPlayingState() {
        return playState == PLAY_STATE_ING;
    }
    private boolean isPausedState() {
        return playState == PLAY_STATE_PAUSED;
    }
    /**
     * The x position is not used; updateProgressView reads the index from the scroll view itself.
     */
    protected void onChartScrollStart(float x) {
        updateProgressView(true);
    }

    void showChartData(ArrayList<Integer> fhr, ArrayList<ChartPoint> fetalMoves, ArrayList<Integer> toco) {
        playChartView.setValues(fhr, toco);
        playChartView.setFetalMoves(fetalMoves);

        // Two samples per second, with integer division: 241 samples give 120 seconds, shown as
        // pad(2) ":" pad(0).
        int seconds = fhr.size() / 2;
        String s = DensityUtil.pad(seconds / 60) + ":" + DensityUtil.pad(seconds % 60);
        totalTime.setText(s);
        if (fetalMoves != null) {
            moveCountText.setText("" + fetalMoves.size());
        }
    }

    /**
     * Checks the network, then uses upload state -2 as a guard so a second click does nothing
     * while a task runs. On a non-null result it reloads the record by add time and id, so later
     * shares and uploads see the stored copy, and broadcasts the list update action.
     */
    private void uploadRecord(final FhrMonitorInfo info) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.show(R.string.network_error_string);
            return;
        }
        if (-2 == uploadView.getState()) {
            return;
        }
        uploadView.setState(-2);
        new RecordUploadTask(context, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    fhrMonitorInfo = RecordDb.getInstance().findRecord(info.getAddTime(), info.getId());
                    sendBroadcast(new Intent("FetalListActivity.update_fhr_list"));
                    uploadView.setState(-4);
                } else {
                    uploadView.setState(-3);
                }
            }
        }).execute(info);
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }
    /**
     * Values matter only for comparisons against playState.
     */
    private static final int PLAY_STATE_STOPED = 3;
    private static final int PLAY_STATE_PAUSED = 2;
    private static final int PLAY_STATE_ING = 1;
    private static final int PLAY_STATE_COMMON = 0;

    /**
     * A zero reading is shown as dashes, the same placeholder resetViews uses.
     */
    private void setFhrText(String text) {
        if (text.equals("0"))
            text = "--";
        fhrText.setText(text);
    }

    /**
     * Turns a sample index into display time using chartPlayer's formatter.
     */
    void setTimeText(int count) {
        currentTime.setText(chartPlayer.formatTime(count));
    }

    private void setTocoText(String text) {
        if (text.equals("0"))
            text = "--";
        tocoText.setText(text);
    }

    /**
     * Stops progress polling before releasing; the posted end runnable also moves the bar to its
     * max.
     */
    private void releasePlayer() {
        KLog.a("mediaplayer---------->被回收");
        stopProgressUpdates();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Stops the polling loop by clearing the flag; with isRelease it also rewinds the bar to 0.
     */
    private void resetPlayProgress(boolean isRelease) {
        isProgressRunning = false;
        if (isRelease) {
            seekBar.setProgress(0);
        }
    }

    // 播放到最后一个点的时候
    void onPlayFinished() {
        KLog.a("还没被调用。。。");
        playIndex = 0;
        // Shows the full length as the current time.
        currentTime.setText(totalTime.getText());
        if (checkBox.isChecked()) {
            KLog.a("## 选中 #");
            setPlayState(FetalPlayActivity.PLAY_STATE_COMMON);
            releasePlayer();
        } else {
            KLog.a("## 未选中 #");
            setPlayState(FetalPlayActivity.PLAY_STATE_STOPED);
            checkBox.setChecked(true);
        }
    }

    /**
     * Sample index times pixels per sample, rounded up so that getCurrentIndex's truncating
     * division returns the same index. With perX 2.5, index 3 gives 7.5, then 8, and 8 / 2.5 = 3.2
     * gives 3, whereas 7 would give 2.
     */
    private void scrollToPosition(int x) {
        chartScrollView.scrollTo((int) Math.ceil(x * playChartView.getPerX()), chartScrollView.getScrollY());
    }

    /**
     * Runs when a chart drag ends. It shows the values under the scroll position and moves the
     * seek bar. Only while playing does it also finish (at the last index, e.g. 240 of 241) or
     * reseek the audio and restart the ticker from that index.
     */
    protected void onProgressChanged() {
        int index = getCurrentIndex();
        KLog.a("the count --->" + index);
        KLog.a("all count --->" + fhrValues.size());

        setFhrText("" + String.valueOf(fhrValues.get(index)));
        if (tocoValues != null) {
            setTocoText("" + String.valueOf(tocoValues.get(index)));
            KLog.a("tocoData count --->" + tocoValues.size());
        }
        setTimeText(index);
        int progress = (int) ((index * 1.0f) / (fhrValues.size() - 1) * mediaDuration);
        KLog.a("---progress---" + progress);
        seekBar.setProgress(progress);
        // With no player (COMMON state after a release), a drag only updates the display.
        if (mediaPlayer == null) {
            return;
        }
        if (isPlayingState()) {
            if (index >= fhrValues.size() - 1) {
                onPlayFinished();
            } else {
                // 播放中拖动了图表：从拖到的点继续播放
                playIndex = index;
                // Seeks to the same millisecond value that was just given to the seek bar.
                if (mediaPlayer != null)
                    mediaPlayer.seekTo(progress);
                startProgressUpdates();
                if (isPlayingState()) {
                    chartPlayer.start();
                    if (mediaPlayer != null)
                        mediaPlayer.start();
                }
            }
        }
    }

    private void resetChartScroll() {
        chartScrollView.scrollTo(0, chartScrollView.getScrollY());
    }

    /**
     * One call per ticker timeout. With 241 samples, indices 0 to 240 are shown, and the 242nd
     * tick ends playback.
     */
    private void advancePlayback() {
        if (playIndex >= fhrValues.size()) {
            onPlayFinished();
        } else {
            playPoint(fhrValues.get(playIndex), playIndex);
            playIndex++;
        }
    }

    /**
     * Uses useIndex false, so the automatic advance neither stops the ticker nor overrides the
     * polled seek bar.
     */
    void playPoint(int value, int index) {
        scrollToPosition(index);
        updateProgressView(false);
    }

    /**
     * Runs on the UI thread after file retrieval. It gives up with a toast if the voice file is
     * absent or empty, parses the FHR and optional toco JSON, and appends fetal move points to
     * fetalMoveRecords.
     */
    private void loadRecordData() {
        if (fhrMonitorInfo.unUpload()) {
            uploadView.setState(-1);
        }
        if (fhrMonitorInfo.getVoicePath() != null) {
            File file = new File(fhrMonitorInfo.getVoicePath());
            if (!file.exists() || file.length() <= 0) {
                ToastUtil.show(R.string.network_error_string);
                return;
            }
        }

        if (TextUtils.isEmpty(fhrMonitorInfo.getFhrFilePath())) {
            ToastUtil.show(R.string.network_error_string);
        } else {
            String fhrJson = FileStore.readFile(fhrMonitorInfo.getFhrFilePath());
            if (TextUtils.isEmpty(fhrJson)) {
                ToastUtil.show(R.string.network_error_string);
            }
            String tocoJson = null;
            if (!TextUtils.isEmpty(fhrMonitorInfo.getTocoFilePath())) {
                tocoJson = FileStore.readFile(fhrMonitorInfo.getTocoFilePath());
            }
            try {
                Gson gson = new Gson();
                // A syntax error sets fhrValues to null, so the checkbox listener is never
                // attached and the error toast is shown below.
                fhrValues = gson.fromJson(fhrJson, new TypeToken<ArrayList<Integer>>(){}.getType());
                if (tocoJson != null) {
                    tocoValues = gson.fromJson(tocoJson, new TypeToken<ArrayList<Integer>>(){}.getType());
                }
            } catch (JsonSyntaxException e){
                e.printStackTrace();
                fhrValues = null;
            }
            try {
                ArrayList fetalRecords = new Gson().fromJson(fhrMonitorInfo.getFetalMoveValue(), new TypeToken<ArrayList<ChartPoint>>(){}.getType());
                if (fetalRecords != null) {
                    fetalMoveRecords.addAll(fetalRecords);
                }
            } catch (JsonSyntaxException e){
                e.printStackTrace();
            }

            if (fhrValues != null) {
                // The listener is attached only after data parses, so before this, toggling the
                // checkbox runs no playback code.
                checkBox.setOnCheckedChangeListener(playStateListener);
                preparePlayer();
                showChartData(fhrValues, fetalMoveRecords, tocoValues);
            } else {
                ToastUtil.show(R.string.network_error_string);
            }
        }
    }

    /**
     * The record lookup must come first, because every later step reads fhrMonitorInfo.
     */
    void afterViews() {
        fhrMonitorInfo = RecordDb.getInstance().findRecord(deviceId, recordId);
        initUploadView();
        resetViews();
        prepareVoiceFile();
    }

    private void initUploadView() {
        // The click reads fhrMonitorInfo at click time, so it uploads the record as refreshed by
        // any earlier result.
        uploadView = UploadDataView_.build(this, uploadContainer, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadRecord(fhrMonitorInfo);
            }
        });
        uploadContainer.addView(uploadView);
    }

    private void initChartView() {
        chartScrollView = fetalChart.getHorizontalView();
        playChartView = fetalChart.getPlayChartView();
        playChartView.setFetalMoveBitmap(R.mipmap.fetal_mark);
        // Toco drawing and the toco readout are shown only when the record has a toco file path.
        playChartView.setHaveToco(!TextUtils.isEmpty(fhrMonitorInfo.getTocoFilePath()));
        tocoLayout.setVisibility(TextUtils.isEmpty(fhrMonitorInfo.getTocoFilePath()) ? View.GONE : View.VISIBLE);
        tocoDivider.setVisibility(TextUtils.isEmpty(fhrMonitorInfo.getTocoFilePath()) ? View.GONE : View.VISIBLE);
        fetalChart.setScrollListener(new ScrollListener() {
            @Override
            public void onScrollStart(float x) {
                // A scroll can happen before data is loaded; without this check, the index and
                // value lookups would use a null list.
                if (fhrValues != null) {
                    FetalPlayActivity.this.onChartScrollStart(0);
                }
            }

            @Override
            public void onScrollEnd(float x) {
                if (fhrValues != null) {
                    FetalPlayActivity.this.onProgressChanged();
                }
            }
        });
    }

    /**
     * Placeholder values until loadRecordData and showChartData fill in the real ones.
     */
    private void resetViews() {
        setTimeText(0);
        seekBar.setProgress(0);
        dateText.setText(DateUtils.formatDate(fhrMonitorInfo.getAddTime()));
        weekText.setText(fhrMonitorInfo.getPregnancyWeekStr());
        tocoText.setText("--");
        fhrText.setText("--");
        moveCountText.setText("0");
    }

    private void prepareVoiceFile() {
        // Paired with DebugLog.release in releaseTempFiles, which loadLocalRecords calls when its
        // work is done.
        DebugLog.init();
        if (!TextUtils.isEmpty(fhrMonitorInfo.getVoicePath())) {
            loadLocalRecords();
        } else {
            // With no voice path, the record is fetched first and replaced only on a non-null
            // result; either way, loadLocalRecords runs afterwards.
            UserApi.fetchRecord(fhrMonitorInfo.getId(), new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    if (result != null) {
                        fhrMonitorInfo = (FhrMonitorInfo) result;
                    }
                    loadLocalRecords();
                }
            });
        }
    }

    /**
     * Runs on a background thread (FetalPlayActivity_), so chart and data setup are posted to the
     * UI thread at the end.
     */
    void loadLocalRecords() {
        // 本地缺少的文件从记录中的地址取回
        if (!FileStore.exists(fhrMonitorInfo.getVoicePath()) && !TextUtils.isEmpty(fhrMonitorInfo.getRawFiles())) {
            // Each file absent locally is downloaded from the address in the record, and the
            // returned path replaces the stored one.
            fhrMonitorInfo.setVoicePath(FileDownloader.download(fhrMonitorInfo.getRawFiles(), 1002));
        }
        if (!FileStore.exists(fhrMonitorInfo.getFhrFilePath()) && !TextUtils.isEmpty(fhrMonitorInfo.getRecordFiles())) {
            fhrMonitorInfo.setFhrFilePath(FileDownloader.download(fhrMonitorInfo.getRecordFiles(), 1002));
        }
        if (!FileStore.exists(fhrMonitorInfo.getTocoFilePath()) && !TextUtils.isEmpty(fhrMonitorInfo.getUterusRecord())) {
            fhrMonitorInfo.setTocoFilePath(FileDownloader.download(fhrMonitorInfo.getUterusRecord(), 1002));
        }
        // Saves the updated paths so the next open can find the files without downloading them
        // again.
        RecordDb.getInstance().updateRecord(fhrMonitorInfo);
        releaseTempFiles();
        // Chart and view setup must run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initChartView();
                loadRecordData();
            }
        });
    }

    void releaseTempFiles() {
        DebugLog.release();
    }

    /**
     * Does nothing if a player already exists, so repeated calls keep the current player and its
     * position.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    KLog.d("播放出错了。");
                    return false;
                }
            });
            // Completion ends the run through onPlayFinished and clears the field, so the next
            // play creates a new player.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    if (mediaPlayer != null) {
                        onPlayFinished();
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        KLog.a("this muisc is stop");
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
            });

            FileInputStream fis;
            File file;
            try {
                String filePath = fhrMonitorInfo.getVoicePath();
                KLog.a("filePath---->" + filePath);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                file = new File(fhrMonitorInfo.getVoicePath());
                if(file.exists()){
                    KLog.a("文件存在");
                }
                else {
                    KLog.a("文件不存在");
                }
                fis = new FileInputStream(file);
                KLog.a("fileAvailable---->" + fis.available());
                // Returns the new player to the idle state before setting a data source.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(fis.getFD());
                // The stream is closed once setDataSource has returned, because the player does
                // not need the descriptor after that call.
                fis.close();
                mediaPlayer.prepare();
                mediaDuration = mediaPlayer.getDuration();
                // Setting the max to the duration lets the seek bar take raw millisecond
                // positions.
                seekBar.setMax(mediaDuration);
                KLog.a("音频总长度--------->" + mediaDuration);
                // The bar only displays progress; seeking is done by scrolling the chart.
                seekBar.setEnabled(false);

            } catch (Exception e) {
                KLog.d("准备mediaPlay出错 " + e.toString());
            }
        }
    }
    @Override
    public void initTopBar() {
        showLeftButton();
        setTopTitle(R.string.fragment_play_title);

        setRightButton(R.mipmap.nav_btn_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is skipped when no record is loaded or its id is 0.
                if (fhrMonitorInfo == null || fhrMonitorInfo.getId() == 0L) {
                    return;
                }
                String link = "http://share.example/app/share/heartrate?id=" + fhrMonitorInfo.getId();
                ShareHelper.share(context, link);
            }
        });
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Replaces the default back behavior, so playback stops and the player is released before the
     * activity finishes through ActivityCollector.
     */
    @Override
    public void onBackPressed() {
        stopAndRelease();
    }

    void stopAndRelease() {
        chartPlayer.stop();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        ActivityCollector.getInstance().finishActivity(context);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // This lock keeps the screen bright during playback; it is acquired in onResume and
        // released in onPause.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
        chartPlayer = new PollingController();
        chartPlayer.setTimeoutListener(new TimeoutListener() {
            @Override
            public void onTimeout() {
                advancePlayback();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        chartPlayer.stop();
        mainHandler.removeCallbacks(progressRunnable);

        if (mediaPlayer != null) {
            // stop can throw in some player states; the finally block makes sure release still
            // runs.
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                KLog.a("-----");
            } finally {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 设置了防锁屏哦
        wakeLock.acquire();
    }

    /**
     * The first poll runs 100 ms after the call, and each poll reposts itself while the flag stays
     * set.
     */
    private void startProgressUpdates() {
        isProgressRunning = true;
        mainHandler.postDelayed(progressRunnable, 100);
    }

    private void stopProgressUpdates() {
        mainHandler.post(endProgressRunnable);
    }

    /**
     * Acts only if audio is actually playing; otherwise playState is left as it is.
     */
    private void pausePlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                setPlayState(FetalPlayActivity.PLAY_STATE_PAUSED);
                chartPlayer.stop();
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Scroll pixels divided by pixels per sample, truncated and clamped to 0..size-1. For example,
     * scrollX 300 with perX 2.5 gives sample 120.
     */
    public int getCurrentIndex() {
        int scrollX = chartScrollView.getScrollX();
        int count = (int) (scrollX / playChartView.getPerX());
        if (count >= fhrValues.size()) {
            count = fhrValues.size() - 1;
        } else if (count < 0) {
            count = 0;
        }
        return count;
    }
    /**
     * Logs the current state name before returning the raw value.
     */
    public int getPlayState() {
        if (isPlayingState()) {
            KLog.a("----播放中---");
        } else if (isPausedState()) {
            KLog.a("----暂停中---");
        } else if (playState == PLAY_STATE_COMMON) {
            KLog.a("----常态----");
        } else if (playState == PLAY_STATE_STOPED) {
            KLog.a("----已停止----");
        }
        return playState;
    }
}
