/*
 * Plays a recorded heart-sound WAV file in step with a stored list of heart-rate samples, at two
 * samples per second, and draws the samples as a scrolling chart. A MediaPlayer plays the audio
 * while a Timer fires every 500 ms. Each tick shows the next sample, scrolls the chart to it and
 * advances the mm:ss clock on every second tick. The play CheckBox drives the playState machine in
 * onPlayToggle, and dragging the chart moves both the sample index and the audio position. A
 * plugged headset switches output to the speakerphone, a wake lock keeps the screen bright while
 * the activity is in the foreground, and the share menu posts a snapshot of the top layout.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.SelectionState;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseActivity;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.FetalRecord;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.receiver.HeadsetReceiver;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.FileCache;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.ImageSaver;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.ChartPlayView;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.SharePopup;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.twitter.Twitter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PlayRecorderWavActivity extends TopBaseActivity {

    /**
     * Overlay container: setupChart adds a second ChartPlayView to it, and its drawing cache
     * becomes the shared image.
     */
    FrameLayout top_layout_;
    /**
     * The toggle works in reverse: unchecked means play, and checked means paused or stopped (see
     * onPlayToggle).
     */
    CheckBox button_fetal;
    TextView heart_rate;
    TextView heart_time;
    TextView fetalCount;
    TextView fetal_time;
    ImageView fetal_anima;
    HorizontalScrollView scroll;
    private MediaPlayer mediaPlayer;

    /**
     * Read from the "type" extra; only whether it equals 0 is used, to configure fetalSoundPlayer.
     */
    private int recordType = 0;

    /**
     * Also decides where the share snapshot goes: temp.png in this file's folder.
     */
    private String filePath;// Wav的路径

    private int moveTimes;// 胎动次数
    private String addTime;// 追加时间

    private File shareImage;// 要分享的图片

    private SelectionState fetalSoundPlayer;

    private SharePopup sharePopup;

    private String fmJson;

    private ArrayList<FetalRecord> fetalRecords;

    private int tickCounter;// 计数器，每2次+1秒

    HeadsetReceiver headsetReceiver;

    /**
     * Playback clock shown in heart_time; advanceTime adds one second to it, and showTimeAt
     * recomputes it from a sample index.
     */
    int minutes;
    int seconds;

    private ChartPlayView chartView;

    private String jsonPath;

    /**
     * One sample per 500 ms tick; null until loadData has parsed the JSON file.
     */
    private ArrayList<Integer> heartRates;

    private int playState = 0; // 0无 1 播放 2 暂停 3播放完毕

    int stepCount = 0;
    int stepOffset = 0;

    /**
     * Shared by startTimer, stopTimer and exitActivity; non-null while ticks may be scheduled.
     */
    Timer timer = null;

    /**
     * Screen-bright wake lock taken in onResume and released in onPause, so those two calls must
     * stay paired.
     */
    PowerManager.WakeLock wakeLock;
    PowerManager powerManager;
    ScaleAnimation scaleAnimation;

    /**
     * Index of the next sample playNextTick will show; written from the Timer thread and from
     * onScrollReleased.
     */
    private int playIndex = 0;
    byte[] buffer = null;
    /**
     * Plugging a headset in switches to the speakerphone through enableSpeaker; unplugging returns
     * to normal mode through disableSpeaker.
     */
    HeadsetReceiver.HeadsetListener headsetListener = new HeadsetReceiver.HeadsetListener() {

        @Override
        public void onHeadsetStateChanged(boolean isInserted) {
            if (isInserted)
                enableSpeaker();
            else
                disableSpeaker();

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver registered here is unregistered in onDestroy; the wake lock is only created
        // here and is first taken in onResume.
        headsetReceiver = new HeadsetReceiver(headsetListener);
        registerReceiver(headsetReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
    }

    /**
     * Runs once the views are bound. Order matters: the intent extras must be read before
     * initHelper uses recordType and before loadData reads jsonPath, and setupChart must create
     * chartView before loadData gives it the samples.
     */
    void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.setTranslucentStatusBar(true, this);
        }
        setupTitleBar();
        readIntentExtras();
        initHelper();
        setupChart();
        initListeners();
        loadData();
    }

    /**
     * Depends on readIntentExtras having set recordType first.
     */
    private void initHelper() {
        fetalSoundPlayer = new SelectionState();
        fetalSoundPlayer.setShowing(recordType == 0);
        fetalSoundPlayer.reset();
    }

    @Override
    public void handleResult(Result<?> result) {

    }

    @Override
    public boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public boolean isSoftInputEnabled() {
        return false;
    }

    void setupTitleBar() {
        setTitleText(R.string.fragment_play_title);
        setBackButton();
        // The right title button opens the share popup, anchored to that button.
        setRightButton(R.drawable.selector_top_share, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShareMenu();
            }
        });
        // Goes through exitActivity so the timer and player are released before the activity
        // finishes.
        setLeftButton(R.drawable.selector_top_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PlayRecorderWavActivity.this.exitActivity();
            }
        });
    }

    void setupChart() {
        // 设置底层的
        chartView = new ChartPlayView(this);
        L.d("--------------->" + chartView.getViewWidth());
        // removeAllViews drops any chart left from an earlier call, so the scroll view holds only
        // the new one.
        scroll.removeAllViews();
        scroll.addView(chartView);

        // 设置上层的
        ChartPlayView playView = new ChartPlayView(this, true);
        // The second view, built with the true flag, sits in top_layout_ above the scrolling one,
        // and it is part of what the share snapshot captures.
        top_layout_.addView(playView);

    }

    /**
     * 接受传递数据
     */
    void readIntentExtras() {
        // Integer extras default to 0 when missing; missing string extras come back null.
        recordType = getIntent().getIntExtra("type", 0);
        fmJson = getIntent().getStringExtra("FmJson");
        filePath = getIntent().getStringExtra("filePath");
        jsonPath = getIntent().getStringExtra("jsonPath");
        moveTimes = getIntent().getIntExtra("moveTimes", 0);
        addTime = getIntent().getStringExtra("addTime");
        Log.e("ATG", "filePath===================" + filePath);
    }

    /**
     * Resets only the clock and the player; playIndex and tickCounter keep their values.
     */
    void resetPlayback() {
        minutes = 0;
        seconds = 0;
        prepareMediaPlayer();
    }

    void prepareMediaPlayer() {
        // Preparation is synchronous; if it fails the error is only logged, and mediaPlayer stays
        // set but unprepared.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                L.e("播放出错了。");
                // Returning false makes MediaPlayer call the completion listener next, so an error
                // also ends with the player released and set to null.
                return false;
            }
        });

        // On completion the player is released and nulled; onScrollReleased, pause and resume in
        // onPlayToggle, and exitActivity test mediaPlayer for null before using it.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });

        try {
            Log.e("xxxx", filePath);
            // STREAM_MUSIC is the same stream whose volume enableSpeaker raises.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
        } catch (Exception e) {
            L.e("准备mediaPlay出错", e);
            e.printStackTrace();
        }
    }

    /**
     * Runs on the Timer thread. Each tick shows one sample; past the last sample, or with no
     * samples loaded, it hands over to onPlaybackFinished, which resets playIndex to 0.
     */
    void playNextTick() {
        if (heartRates == null || playIndex >= heartRates.size()) {
            onPlaybackFinished();

        } else {
            // 获得要显示的心率值
            int showRate = heartRates.get(playIndex);
            // Called from the Timer thread. The index is passed by value, so deferred view work
            // still shows this sample after playIndex moves on.
            showHeartRate(showRate, playIndex);
            playIndex++;

        }

    }

    void onPlaybackFinished() {
        L.d("我想看看你什么时候被 调用。。。。。。");
        // There are two paths, chosen by the toggle. If the box is already checked, the state
        // drops to idle and the player is freed. Otherwise the state becomes 3, and checking the
        // box fires onPlayToggle(true). Its case 3 then releases the player, stops the timer,
        // marks the chart for redraw and ends in state 0.
        playIndex = 0;
        if (button_fetal.isChecked()) {
            playState = 0;
            releasePlayer();
        } else {
            playState = 3;
            button_fetal.setChecked(true);
        }

    }

    void showHeartRate(int showRate, int index) {
        // 设置心率
        if (showRate == 0) {
            // A zero sample shows dashes sized to the previous text. After "140" or "---" it shows
            // "---"; after "98" or "--" it shows "--".
            heart_rate.setText(heart_rate.getText().toString().length() > 2 ? "---" : "--");
        } else {
            heart_rate.setText(showRate + "");
        }
        scrollToIndex(index);

        // 设置时间
        tickCounter++;
        if (tickCounter == 2) {
            advanceTime();
            tickCounter = 0;
        }
    }

    protected void onScrolling(float x) {
        // The drag distance x is not used; the index comes from the scroll position instead.
        updateScrollDisplay();
    }

    protected void onScrollReleased() {
        // Runs when a drag ends. It first shows the sample and time at the new position. Then,
        // only while playing or paused, it moves playback there: reaching the last index counts as
        // finished, and any other index sets playIndex and seeks the audio.
        int count = getCurrentIndex();
        try {
            heart_rate.setText(heartRates.get(count) + "");
            showTimeAt(count);
            // 如果已经播放完了就不动了
            if (mediaPlayer != null) {
                // Idle (0) and finished (3) have no live playback to move, so only the display
                // changes.
                if (playState == 0 || playState == 3) {
                    return;
                }

                // With a single sample, index 0 equals size - 1 and takes this branch, so the seek
                // below never divides by zero.
                if (count == heartRates.size() - 1) {
                    // 如果滑到头了就算是播放完了
                    onPlaybackFinished();
                } else {
                    playIndex = count;
                    // The seek target is the index's share of the sample range times the duration.
                    // For example, count 50 of 201 samples in a 100000 ms file gives 50 / 200 *
                    // 100000 = 25000 ms.
                    mediaPlayer.seekTo((int) (count * 1.0f / (heartRates.size() - 1) * mediaPlayer.getDuration()));
                    // Stopping and then starting leaves exactly one TickTask, whose first tick
                    // comes 500 ms after the seek. While paused, only playIndex and the audio
                    // position change.
                    if (playState == 1) {
                        // 正在播放时启动计数器
                        stopTimer();
                        startTimer();
                        mediaPlayer.start();
                    }

                }
            }
        } catch (Exception e) {
            // A null heartRates or an index past the end lands here, and playback stays as it was.
            e.printStackTrace();
        }

    }

    /**
     * Gives live feedback while dragging: it shows the sample under the scroll position. Once that
     * index differs from playIndex, it stops the ticks so they no longer move the chart; the audio
     * keeps playing until onScrollReleased seeks it.
     */
    private void updateScrollDisplay() {
        int count = getCurrentIndex();
        try {
            if (heartRates.get(count) == 0) {

                heart_rate.setText(heart_rate.getText().length() > 2 ? "---" : "--");
            } else {

                heart_rate.setText(heartRates.get(count) + "");
            }
            if (count != playIndex) {
                stopTimer();
            }
            showTimeAt(count);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts the scroll offset to a sample index by truncating division: with perX 4, scrollX
     * 103 gives 25.
     */
    public int getCurrentIndex() {
        int count = (int) (scroll.getScrollX() / chartView.getPerX());

        L.d("未被整除了。。。");
        L.d("count------------------>" + count);
        return count;
    }

    /**
     * heartRates stays null until this finishes, and also if reading or parsing fails; playback
     * then ends at its first tick.
     */
    void loadData() {
        try {
            String json = FileCache.readFile(jsonPath);
            heartRates = new Gson().fromJson(json, new TypeToken<ArrayList<Integer>>() {
            }.getType());
            // The records come from the FmJson extra. If parsing them fails, setChartData is
            // skipped, even though heartRates is already set.
            fetalRecords = new Gson().fromJson(fmJson, new TypeToken<ArrayList<FetalRecord>>() {
            }.getType());

            setChartData(heartRates);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void setChartData(ArrayList<Integer> heartRates2) {
        try {
            chartView.setPoints(heartRates2);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 播放的点击事件
     *
     * @param buttonView
     * @param isChecked
     */
    void onPlayToggle(CompoundButton buttonView, boolean isChecked) {
        L.d("isChecked----------->" + isChecked);
        L.d("state----------->" + playState);
        // Unchecked means play. From idle (0) playback starts fresh: the chart is drawn if needed,
        // a new player is made, and the clock and scroll go back to the start. From paused (2) the
        // existing player resumes with a new timer. Checked means pause: from playing (1) the
        // ticks stop and the audio pauses, and from finished (3) everything is torn down to idle.
        if (!isChecked) {
            L.d("播放状态    ----------->播放");
            // 从0开始播放
            switch (playState) {
                case 0:

                    playState = 1;
                    // The chart can be undrawn because the finish path marked it so, or because
                    // loadData has not reached it yet.
                    if (!chartView.isDrawed()) {
                        setChartData(heartRates);
                    }
                    resetPlayback();

                    // In state 0, playIndex is already 0, so scrolling back to the start keeps the
                    // chart and the samples aligned.
                    resetScroll();
                    mediaPlayer.start();

                    startTimer();

                    break;
                case 2:
                    playState = 1;
                    startTimer();
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                    break;
                // Rebuilds the chart and a fresh player, and restarts ticking from the current
                // playIndex.
                case 3:
                    setupChart();
                    playState = 1;
                    startTimer();
                    resetPlayback();

                    break;

            }
        } else {
            L.d("播放状态    ----------->暂停");
            switch (playState) {
                case 1:
                    playState = 2;

                    stopTimer();
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }

                    break;
                case 3:
                    releasePlayer();

                    // Marking the chart undrawn makes the next start from state 0 load the samples
                    // into it again.
                    chartView.setDrawed(false);
                    stopTimer();

                    playState = 0;
                    break;

            }
        }
    }

    /**
     * Shared by the finish paths and onDestroy; the other paths rely on the null to know the
     * player is gone.
     */
    private void releasePlayer() {
        L.d("mediaplayer---------->被回收");
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void resetScroll() {
        scroll.scrollTo(0, scroll.getScrollY());
    }

    /**
     * The inverse of getCurrentIndex. Rounding up keeps the round trip stable for fractional
     * steps: with perX 2.5, index 3 gives ceil(7.5) = 8, and 8 / 2.5 = 3.2 truncates back to 3.
     */
    private void scrollToIndex(int index) {
        scroll.scrollTo((int) Math.ceil(index * chartView.getPerX()), scroll.getScrollY());
    }

    /**
     * Each call schedules one more TickTask, so where the timer may already be running, stopTimer
     * comes first, as in onScrollReleased. Ticks start 500 ms after the call and repeat every 500
     * ms, two per displayed second.
     */
    void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }

        timer.schedule(new TickTask(), 500, 500);
    }

    /**
     * cancel drops every scheduled TickTask at once. A cancelled Timer cannot schedule again, so
     * the field is set to null and startTimer builds a new one.
     */
    void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Rolls 60 seconds over into the next minute, so 01:59 becomes 02:00.
     */
    void advanceTime() {
        seconds++;
        if (seconds == 60) {
            seconds = 0;
            minutes++;
        }
        heart_time.setText(AppUtil.padTwoDigits(minutes) + ":" + AppUtil.padTwoDigits(seconds));
    }

    /**
     * Recomputes the clock from a sample index at two samples per second: index 245 is 122 s,
     * which gives minutes 2 and seconds 2. advanceTime then continues from this value.
     */
    void showTimeAt(int index) {
        seconds = index / 2;
        minutes = seconds / 60;
        seconds = seconds % 60;
        heart_time.setText(AppUtil.padTwoDigits(minutes) + ":" + AppUtil.padTwoDigits(seconds));
    }

    void initListeners() {
        // Fills the fixed labels from the moveTimes and addTime extras.
        fetalCount.setText(getString(R.string.home_center_string1, moveTimes));
        fetal_time.setText(addTime);
        // Returning false lets the HorizontalScrollView still scroll; the listener only reports
        // drag moves and the release.
        scroll.setOnTouchListener(new View.OnTouchListener() {

            float x = 0;
            float y = 0;

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x = event.getRawX();
                    y = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float endX = event.getRawX();
                    onScrolling(endX - x);

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float endX = event.getRawX();
                    float endY = event.getRawY();
                    onScrollReleased();
                }
                return false;
            }
        });

        // 放大动画
        scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.fetal_scale);

    }

    /**
     * Runs playNextTick on the Timer's own thread each time the timer fires.
     */
    class TickTask extends TimerTask {
        @Override
        public void run() {
            playNextTick();
        }
    }

    /**
     * 分享的Handler
     */
    private static Handler shareHandler = new Handler(Looper.getMainLooper()) {

        // The handler is bound to the main looper, so the toasts appear on the main thread
        // whatever thread ShareCallback runs on. The toasts use the application instance rather
        // than this activity.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(MyApplication_.getInstance(), MyApplication_.getInstance().getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
                    break;
                case 1:

                    Toast.makeText(MyApplication_.getInstance(), MyApplication_.getInstance().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                    break;
                case 2:

                    Toast.makeText(MyApplication_.getInstance(), MyApplication_.getInstance().getString(R.string.share_failure), Toast.LENGTH_SHORT).show();
                    break;

            }
        }

    };

    void showShareMenu() {

        // The popup is created once and reused; the item listener is set again every time it is
        // shown.
        if (sharePopup == null) {
            sharePopup = new SharePopup(this);
        }

        sharePopup.showAtLocation(getRightButton(), Gravity.RIGHT | Gravity.TOP, 10, AppUtil.dpToPx(this, 70));
        sharePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ShareSDK.initSDK(PlayRecorderWavActivity.this);
                    // The drawing cache turns top_layout_ into a Bitmap, which is saved as
                    // temp.png next to the WAV file. The cache is then destroyed, so the image
                    // reaches the share only through that file.
                    top_layout_.setDrawingCacheEnabled(true);
                    shareBitmap = top_layout_.getDrawingCache(true);

                    L.d("bitmap------->" + shareBitmap);
                    shareImage = new File(new File(filePath).getParent() + File.separator + "temp.png");

                    ImageSaver.saveBitmap(shareBitmap, shareImage.getPath());
                    top_layout_.destroyDrawingCache();
                    // Position 0 shares to Facebook without text, and position 1 shares to Twitter
                    // with the default text. Any other position only saves the image and closes
                    // the popup.
                    switch (position) {
                        case 0:
                            // Facebook

                            shareToPlatform(Facebook.NAME, false, false);

                            break;
                        case 1:
                            // Twitter
                            shareToPlatform(Twitter.NAME, false, true);

                            break;

                    }// 关闭
                    sharePopup.dismiss();

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });
    }

    private Bitmap shareBitmap = null;

    /**
     * Used when a headset is present: it switches to call mode with the speakerphone on, raises
     * and unmutes the music stream, then sets it to three below its maximum, for example 12 of 15.
     */
    private void enableSpeaker() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(true);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_PLAY_SOUND);
        Log.d("playPCAudio", "VoLmax: " + maxVolume + ", VoLcurrent: "
                + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume - 3, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * isText chooses between the default share text and an empty one. The image is attached only
     * after showShareMenu has created shareImage, and a null platformStr leaves the platform
     * unset.
     */
    public void shareToPlatform(String platformStr, boolean isSilent, boolean isText) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("The baby's heart rate");

        oks.setTitleUrl("http://sharesdk.cn");

        if (isText) {
            oks.setText(getString(R.string.share_content_default));
        } else {
            oks.setText("");
        }
        if (shareImage != null) {
            oks.setImagePath(shareImage.getAbsolutePath());
            Log.e("分享图片地址xxxx", shareImage.getAbsolutePath());
        }
        oks.setUrl("http://sharesdk.cn");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://sharesdk.cn");

        oks.setSilent(isSilent);
        oks.setCallback(new ShareCallback());
        if (platformStr != null) {
            oks.setPlatform(platformStr);
        }

        // 显示分享菜单
        oks.show(this);

    }

    class ShareCallback implements PlatformActionListener {
        /**
         * One Message per callback, sent to shareHandler on the main thread for whichever outcome
         * arrives: 0 cancel, 1 success, 2 failure.
         */
        Message m = new Message();

        @Override
        public void onCancel(Platform platform, int action) {
            m.what = 0;
            shareHandler.sendMessage(m);
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {

            L.d("----------wx -----分享成功");
            m.what = 1;
            shareHandler.sendMessage(m);
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            L.e("onError(Platform arg0, int arg1)  " + action + throwable.toString());
            m.what = 2;
            shareHandler.sendMessage(m);
        }
    }

    /**
     * Back goes through exitActivity instead of the default handling, so playback and ticking stop
     * before the activity finishes.
     */
    public void onBackPressed() {

        exitActivity();
    }

    /**
     * Does the same teardown as stopTimer plus releasePlayer, then finishes. When onDestroy
     * repeats it later, both fields are already null, so nothing runs twice.
     */
    void exitActivity() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets up speaker output again, since onPause reset it and a headset may have been plugged
        // in meanwhile.
        if (isHeadsetPlugged()) {
            enableSpeaker();
        }
        this.wakeLock.acquire();
    }

    boolean isHeadsetPlugged() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn();
    }

    @Override
    protected void onPause() {
        super.onPause();
        disableSpeaker();
        // Balances the acquire in onResume.
        this.wakeLock.release();
    }

    /**
     * Reverses the mode and speakerphone changes made by enableSpeaker; the raised volume stays.
     */
    void disableSpeaker() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(headsetReceiver);
        // Also when the screen goes without the back button, e.g. on rotation.
        stopTimer();
        releasePlayer();
    }
}
