/*
 * Replays a recording. PCM audio read from filePath streams into an AudioTrack on a background
 * thread. At the same time, integer readings parsed from the JSON file at jsonPath are drawn on a
 * chart, and a Timer steps through them every 500 ms, updating the shown value and a mm:ss clock.
 * The check box drives a four-value state machine in onPlayToggled: unchecking starts or resumes,
 * and checking pauses or resets. The playing flag is shared by the UI, timer and playback threads
 * and the monitor loop. Running out of readings or reaching the end of the file both set state 3.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseActivity;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.SelectionState;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.FileCache;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.ChartPlayView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 回听界面
 */
public class PlayRecorderActivity extends TopBaseActivity {


    /**
     * 8000 Hz, 16-bit mono, so one second of audio is 8000 × 2 = 16000 bytes.
     */
    private static int sampleRate = 8000;                     // 音频采样率
    // 声道数
    private static int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;          // 量化位数
    RelativeLayout chartLayout; // 图表页面
    CheckBox fetalButton; //检测按钮
    TextView heartRateView; //脉率
    TextView heartTimeView; //时间
    TextView fetalCountView; //检测数
    TextView fetalTimeView; //胎动时间
    ImageView fetalAnimaView; //胎儿动画
    AudioTrack audioTrack;
    /**
     * Elapsed play time shown by updateTimer. startPlayback resets both to zero.
     */
    int minutes,seconds; // 分,秒

    private ChartPlayView chartView;

    /**
     * volatile because it is written on the UI and timer threads and polled in loops on other
     * threads, which must see it turn false in order to stop.
     */
    volatile boolean playing = false;
    private String filePath;
    private String jsonPath;
    private int streamType = AudioManager.STREAM_MUSIC;
    private int bufferSize = 0;
    /**
     * Read from the intent. 0 turns the selection state's showing flag on, and any other value
     * turns it off.
     */
    private int type = 0;

    //初始化音频数据
    private ArrayList<Integer> dataList;

    private SelectionState filter;
    Timer timer = null;
    /**
     * Counts ticks. Every second tick, which is two 500 ms ticks, advances the clock by one
     * second, and the count then goes back to 0.
     */
    private int beatCount;
    // 0 空闲, 1 播放中, 2 暂停, 3 播放结束
    private int state= 0;


    byte[] smallBuffer = new byte[32000];
    byte[] largeBuffer = new byte[64000];

    private boolean recording = true;

    /**
     * Set by PlaybackThread before each write and cleared by monitorPlayback, which only logs when
     * it sees it set.
     */
    private boolean readPending=false;

    int offset = 0;
    int bufferLength = sampleRate*8;
    byte[] playBuffer = new byte[sampleRate*8*2];
    byte[] cacheBuffer = null;


    private Bitmap bitmap = null;

    /**
     * Reads chartLayout and the text views, so the view fields must already be bound. The charts
     * are built before loadData so that drawChart has a view to fill. Back and the left button
     * both go through stopPlayback, which closes the screen.
     */
    void initViews(){
        setTitleText(R.string.fragment_play_title);
        setBackButton();
        setRightButton(R.drawable.selector_top_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button reacts only while idle. In every other state the click does
                // nothing.
                if (state==0){
                    MyApplication_.getInstance().showToast("no...");
                }
            }
        });
        setLeftButton(R.drawable.selector_top_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayback();
            }
        });
            filePath = getIntent().getStringExtra("filePath");
            type = getIntent().getIntExtra("type", 0);
            jsonPath = getIntent().getStringExtra("jsonPath");
            filter = new SelectionState();
            filter.setShowing(type == 0);
            setupCharts();
            setInitialLabels();
            loadData();
    }


     /**
      * Replaces whatever was in the layout with a new ChartPlayView, which becomes the view that
      * drawChart and updateHeartRate update. A second ChartPlayView, made with the flag true, is
      * stacked over it at full size. Leaving state 3 calls this again to start over with empty
      * charts.
      */
     void setupCharts() {
        chartLayout.removeAllViews();
        chartView = new ChartPlayView(this);
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        chartLayout.addView(chartView,params);
        ChartPlayView chartView2=new ChartPlayView(this,true);
        chartLayout.addView(chartView2,params);
        filter.reset();
    }

    /**
     * Builds a new streaming AudioTrack sized to the platform's minimum buffer and starts it. Then
     * it starts PlaybackThread to feed the track, followed by monitorPlayback. playing must be
     * true before the thread starts, or the thread's loop would end at once.
     */
    void startPlayback() {
        minutes = 0;
        seconds=0;
        bufferSize = AudioTrack.getMinBufferSize(sampleRate,channelConfig, audioFormat);//最小缓冲区
        audioTrack = new AudioTrack(streamType, sampleRate, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
        Log.d("Avery","bufferSizeInBytes-------------->"+bufferSize);

        audioTrack.play();
        playing = true;
        new PlaybackThread().start();
        monitorPlayback();
    }

    /**
     * Loops while playing is true. While the track is paused it sleeps one second per pass;
     * otherwise it only clears readPending. It returns once playing turns false.
     */
    void monitorPlayback() {
        // stopPlayback and the end of playback null the field while this loop may run.
        AudioTrack track = audioTrack;
        while (playing) {
            if (track.getPlayState()==AudioTrack.PLAYSTATE_PAUSED){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.d("Avery", "线程修眠", e);
                    e.printStackTrace();
                }
                continue;
            }
            if (readPending){
                Log.d("Avery","---------------------->读");
                readPending=false;
            }
        }
    }

    /**
     * Run by the Timer on the timer's own thread. Each run uses up one reading.
     */
    class PlaybackTickTask extends TimerTask {
        @Override
        public void run() {
            playNextBeat();
        }
    }

    private int index = 0;

    /**
     * Moves index through dataList one reading per tick. Past the end, it sets state 3, stops the
     * track, signals the end and resets index, so a restart begins at the first reading. Example:
     * with 120 readings, the 121st tick ends playback, 60 seconds after the first tick.
     */
    void playNextBeat() {
        if (index >= dataList.size()) {
            state=3;
            playing = false;
            audioTrack.stop();
            onPlaybackFinished();
            index = 0;
        } else {
            updateHeartRate(dataList.get(index));
            index++;
        }
    }

     /**
      * Checking the box runs onPlayToggled with isChecked true while state is 3. That branch
      * releases the track, cancels the timer and returns to idle.
      */
     void onPlaybackFinished() {
        fetalButton.setChecked(true);
    }

     /**
      * Scrolls the chart one step, shows the reading, and moves the clock on every second call.
      * Example: readings 140 and 142 show 140 and then 142, and the second call moves the clock
      * from 00:00 to 00:01.
      */
     void updateHeartRate(int beat) {
        chartView.slideBack();
        heartRateView.setText("" + beat);
        beatCount++;
        if (beatCount == 2) {
            updateTimer();
            beatCount=0;
        }
    }

     /**
      * Reads the file at jsonPath as a JSON array of integers, parses it with Gson into dataList
      * and hands the list to drawChart.
      */
     void loadData() {
        String results = FileCache.readFile(jsonPath);
        Gson gson = new Gson();
        dataList = gson.fromJson(results, new TypeToken<ArrayList<Integer>>() {
        }.getType());//解析
        Log.d("Avery", "data.size(-------------->" + dataList.size());

        drawChart(dataList);
    }

     void drawChart(ArrayList<Integer> list) {
        chartView.setPoints(list);
    }

    /**
     * Carries seconds into minutes at 60. After 00:59, the next call gives minutes 1 and seconds
     * 0. Both parts go through AppUtil.padTwoDigits before being joined with a colon.
     */
    void updateTimer() {
        seconds++;
        if (seconds==60){
            seconds=0;
            minutes++;
        }
        heartTimeView.setText(AppUtil.padTwoDigits(minutes)+":"+AppUtil.padTwoDigits(seconds));
    }

    /**
     * Unchecked means play, checked means pause or reset. From idle, it draws the chart if it
     * isn't drawn yet, then starts the audio and a 500 ms timer. From paused, it starts a new
     * timer and resumes the same track. From finished, it rebuilds the charts, starts the timer
     * and starts a new track. A repeated click in the same direction falls into an empty case.
     */
    void onPlayToggled(CompoundButton checkBox, boolean isChecked) {
        if (!isChecked){
            switch (state){
                case 0:
                    state=1;
                    if (!chartView.isDrawed()){
                        drawChart(dataList);
                    }
                    startPlayback();
                    timer=new Timer();
                    // First tick after 500 ms, then every 500 ms. A cancelled java.util.Timer
                    // cannot schedule again, so each start creates a new one.
                    timer.schedule(new PlaybackTickTask(),500,500);
                    break;
                case 1:
                    break;
                case 2:
                    state=1;
                    timer=new Timer();
                    timer.schedule(new PlaybackTickTask(),500,500);
                    audioTrack.play();
                    break;
                case 3:
                    setupCharts();
                    state=1;
                    timer=new Timer();
                    timer.schedule(new PlaybackTickTask(),500,500);
                    startPlayback();
                    break;
            }
        }else {
            switch (state){
                case 0:
                    break;
                case 1:
                    // The track and its position are kept. The playback thread and monitor loop
                    // see PLAYSTATE_PAUSED and sleep instead of exiting.
                    state=2;
                    timer.cancel();
                    timer=null;
                    audioTrack.pause();
                    break;
                case 2:
                    break;
                case 3:
                    // Reached when onPlaybackFinished checks the box. The track is released, so
                    // the next start from idle builds a new one in startPlayback. setDrawed(false)
                    // makes that start redraw the chart.
                    audioTrack.release();
                    audioTrack=null;
                    chartView.setDrawed(false);
                    timer.cancel();
                    timer=null;
                    state=0;
                    break;
            }
        }

    }


    /**
     * Sets the count label to 0 and stamps the current time.
     */
    void setInitialLabels() {
        fetalCountView.setText(getString(R.string.home_center_string1, "" + 0));
        fetalTimeView.setText(AppUtil.getCurrentTimeString());
    }

    /**
     * Switches to in-call mode with the speaker on, unmutes the music stream and sets it to its
     * maximum volume. restoreAudio undoes only the mode and the speaker, not the volume.
     */
    private void configureAudio() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(true);

        int VoLmax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,//正数值增大
                AudioManager.FLAG_PLAY_SOUND);
        Log.d("playPCAudio", "VoLmax: " + VoLmax + ", VoLcurrent: "
                + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        audioManager.adjustVolume(AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_PLAY_SOUND);
        //  将音量设置为最大值
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, VoLmax, AudioManager.FLAG_PLAY_SOUND);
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

    @Override
    public void onBackPressed() {
        stopPlayback();
    }

    /**
     * The null checks make a repeat call harmless for the timer and the track. playing is cleared
     * first so the background loops leave on their next check, and then the activity finishes.
     */
    void stopPlayback() {
        playing=false;
        if (timer!= null){
            timer.cancel();
            timer=null;
        }
        if (audioTrack!=null){
            audioTrack.stop();
            audioTrack.release();
            audioTrack=null;
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with restoreAudio in onPause, so the routing change lasts only while the screen
        // is in the foreground.
        configureAudio();
    }

    @Override
    protected void onPause() {
        super.onPause();
        restoreAudio();
    }

    void restoreAudio() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    // 独立的线程来播放录音.
    class PlaybackThread extends Thread {
        /**
         * Reads the PCM file in chunks of twice the minimum buffer size and writes each chunk to
         * the track. A write in streaming mode blocks until there is room, which paces the reads
         * to playback speed. At end of file it runs the same finish steps as playNextBeat. If a
         * single read throws, the count stays 0, so an empty write happens and the loop goes on.
         */
        public void run() {
                    // This local buffer hides the field of the same name.
                    byte[] playBuffer = new byte[bufferSize*2];
                    File nfile = new File(filePath);
                    FileInputStream infos = null;
                    // The track this playback started with; stopPlayback may null the field meanwhile.
                    AudioTrack track = audioTrack;

                    try{
                        infos = new FileInputStream(nfile);
                        while (playing) {
                            if (track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    Log.d("Avery", "线程修眠", e);
                                    e.printStackTrace();
                                }
                                continue;
                            }
                            int bufferReadResult = 0;
                            try {
                                bufferReadResult = infos.read(playBuffer);
                            } catch (IOException e) {
                                Log.e("Avery", "读取数据报错", e);
                            }
                            // End of file. The continue re-checks playing, which is now false, so
                            // the loop ends and the stream is closed below.
                            if (bufferReadResult == -1){
                                state=3;
                                playing=false;
                                track.stop();
                                onPlaybackFinished();
                                index = 0;
                                continue;
                            }
                            Log.d("Avery"," read to play");
                            readPending = true;
                            int result = track.write(playBuffer, 0, bufferReadResult);
                            if (result == AudioTrack.ERROR_BAD_VALUE) {
                                Log.e("Avery", "播放出了很大问题");
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Errors from closing are ignored. If opening the file failed, infos is null,
                    // and the resulting exception is ignored as well.
                    try {
                        infos.close();
                    } catch (Exception e) {
                    }
    }}

}
