/*
 * Runs a heart-rate recording screen. An Mp3Recorder captures audio and hands PCM buffers to a
 * HeartRateProcessor through recorderCallback, while a 500 ms Timer polls the processor's heart
 * rate and feeds it to the chart, the rate text and a minutes:seconds clock. Capture starts in
 * onResume and stops in onPause; the check box starts a fresh session, or stops it and opens a
 * save dialog. Saving renames the MP3, writes the chart data as JSON, captures the chart as a PNG
 * and stores a Recorders row. The widgets and recordersDao are assigned by HomeRecodeFragment3_
 * before onActivityCreated uses them.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MyApplication_;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseFragment;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.FetalRecord;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Recorders;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.FileCache;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.ImageSaver;
import cn.com.daltalix.angelsounds.utils.PreferenceUtil;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.ChartView;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.SaveFileDialog;

import com.buihha.audiorecorder.Mp3Recorder;
import com.buihha.audiorecorder.RecorderListener;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.j256.ormlite.dao.Dao;
import com.daltalix.processing.HeartRateProcessor;
import com.daltalix.processing.Mode;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("DefaultLocale")
public class HomeRecodeFragment3
  extends TopBaseFragment
{
  /**
   * True only between starting a session with the check box and stopping it; it gates sample
   * storage, the clock, fetal marks and the swipe lock.
   */
  private boolean recording;
  private int minutes;
  private int seconds;
  private int fetalCount = 0;
  /**
   * Created lazily in recorderCallback.onBufferSize once the recorder reports its buffer size, so
   * it stays null until audio capture has begun.
   */
  private HeartRateProcessor processor = null;
  private int recordState = 0;
  private PowerManager powerManager;
  private PowerManager.WakeLock wakeLock;
  private SaveFileDialog saveDialog;
  /**
   * 0 after a toggle, 1 once onSave stores a session, -1 when the dialog is cancelled.
   */
  private int saveState = 0;
  private Bitmap chartBitmap;
  RelativeLayout chartLayout;
  CheckBox fetalCheckBox;
  TextView fetalText;
  TextView heartRateText;
  TextView heartTimeText;
  TextView fetalCountText;
  TextView fetalTimeText;
  ImageView fetalAnimaView;
  ScaleAnimation scaleAnimation;
  public Mp3Recorder audioRecorder;
  Dao<Recorders, Integer> recordersDao;
  /**
   * Fetal-movement marks for the current session, each holding the clock text at the moment of the
   * tap; null until the first tap.
   */
  private ArrayList<FetalRecord> records;
  private int mode;
  private TextView stateText;
  private ChartView chartView;
  /**
   * Counts timer polls; every second poll advances the clock, so with a 500 ms period the clock
   * moves once per second.
   */
  int sampleCounter = 0;
  /**
   * Heart rates seen while recording; their integer mean is stored with a saved session.
   */
  ArrayList<Integer> sampleValues = new ArrayList();
  SampleListener sampleListener = new SampleListener()
  {
  };
  private File tempFile = null;
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.powerManager = ((PowerManager)getActivity().getSystemService(Context.POWER_SERVICE));
    // The wake lock is acquired in onResume and released in onPause, so those two calls must stay
    // paired.
    this.wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My_Tag");
    // The name is the millisecond timestamp plus .mp3, and a new one is set each time a session
    // starts.
    String fileName = System.currentTimeMillis() + ".mp3";
    // recorderCallback is already set here, because field initializers run before any method; the
    // recorder samples at 44100 Hz.
    this.audioRecorder = new Mp3Recorder(44100, fileName, this.recorderCallback, null, 0);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The inflated view is stored in the inherited contentView before the base onCreateView runs,
    // and the base call's return value becomes the fragment's view.
    this.contentView = inflater.inflate(R.layout.fragment_recoder, container, false);
    // while recording, the sliding menu must not be opened by swiping
    this.contentView.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        if (HomeRecodeFragment3.this.recording) {
          HomeRecodeFragment3.this.fragmentActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        } else {
          HomeRecodeFragment3.this.fragmentActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        }
        // Returning false leaves the touch unconsumed, so the layout's children still receive it.
        return false;
      }
    });
    return super.onCreateView(inflater, container, savedInstanceState);
  }
  
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Order matters: stateText must exist before rebuildChart adds it. The widgets bound in
    // onViewCreated, which the framework runs before onActivityCreated, must exist before
    // initViews and resetRecording write to them.
    setupNavigation();
    initCenterText();
    rebuildChart();
    initViews();
    resetRecording();
    // Requires fragment arguments, and getInt yields 0 when the "mode" key is absent; the value is
    // passed to Mp3Recorder.setMode on each start.
    this.mode = getArguments().getInt("mode");
    Log.e("xxx-mode==", this.mode + "");
  }
  
  private void onSample(int recent)
  {
    // Called from the Timer thread every 500 ms; on the second call the counter returns to 0 and
    // the clock advances one second.
    this.sampleCounter += 1;
    if (this.sampleCounter == 2)
    {
      tickTimer();
      this.sampleCounter = 0;
    }
    // From two minutes onward the chart scrolls on every sample instead of filling. This runs on
    // the Timer thread, so the scroll is posted to the chart's own thread.
    if (this.minutes >= 2) {
      final ChartView chart = this.chartView;
      chart.post(new Runnable()
      {
        public void run()
        {
          chart.scrollForward();
        }
      });
    }
    showSample(recent);
  }
  
  void showSample(int recent)
  {
    try
    {
      recordValue(recent, recent + "");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private void recordValue(int recent, String heartString)
  {
    // Outside a session the rate still updates the text and the status, but it is neither kept nor
    // charted.
    if (this.recording)
    {
      this.sampleValues.add(Integer.valueOf(recent));
      this.chartView.addPoint(recent);
    }
    // A rate of exactly 1 shows start_data (0 falls to the default in setStateText), and any other
    // value shows state_ok.
    if (recent == 1) {
      setStateText(0);
    } else {
      setStateText(1);
    }
    this.heartRateText.setText(heartString + "");
  }
  
  void setupNavigation()
  {
    setTitleText(R.string.home_title);
    setLeftButtonToggle();
    // The saved preference decides both the right button icon and the mode later given to a new
    // processor.
    this.isAdultMode = PreferenceUtil.getBoolean(getActivity(), "fhrmodel", false);
    int resId = this.isAdultMode ? R.drawable.nav_type_adult : R.drawable.nav_type_child;
    setRightButton(resId, new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Mode cannot change mid-session; otherwise each press opens or closes the popup.
        if (HomeRecodeFragment3.this.recording)
        {
          MyApplication_.getInstance().showToast(R.string.record_switch);
        }
        else if ((HomeRecodeFragment3.this.spinnerPopup != null) && (HomeRecodeFragment3.this.spinnerPopup.isShowing()))
        {
          HomeRecodeFragment3.this.spinnerPopup.dismiss();
        }
        else
        {
          HomeRecodeFragment3.this.initSpinner();
          // The popup goes 10 px in from the right edge and 72 dp down.
          HomeRecodeFragment3.this.spinnerPopup.showAtLocation(HomeRecodeFragment3.this.spinnerView, Gravity.TOP | Gravity.RIGHT, 10, AppUtil.dpToPx(HomeRecodeFragment3.this.getActivity(), 72.0F));
        }
      }
    });
  }
  
  public void initSpinner()
  {
    // A new view and popup are built on every open, so the listeners and radio state always start
    // from isAdultMode.
    this.spinnerView = LayoutInflater.from(getActivity()).inflate(R.layout.right_spinner, null, false);
    this.adultRadio = ((RadioButton)this.spinnerView.findViewById(R.id.radioButton1));
    this.childRadio = ((RadioButton)this.spinnerView.findViewById(R.id.radioButton2));
    // The popup is 130 dp square, and it is focusable and outside-touchable so that a tap outside
    // dismisses it.
    this.spinnerPopup = new PopupWindow(this.spinnerView, AppUtil.dpToPx(getActivity(), 130.0F), AppUtil.dpToPx(getActivity(), 130.0F));
    this.spinnerPopup.setFocusable(true);
    this.spinnerPopup.setOutsideTouchable(true);
    this.spinnerView.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        if ((HomeRecodeFragment3.this.spinnerPopup != null) && (HomeRecodeFragment3.this.spinnerPopup.isShowing()))
        {
          HomeRecodeFragment3.this.spinnerPopup.dismiss();
          // Nulling the popup lets the right button build a fresh one next time.
          HomeRecodeFragment3.this.spinnerPopup = null;
        }
        return false;
      }
    });
    // The radio is preselected before the change listener is attached, so this does not rewrite
    // the preference.
    if (this.isAdultMode) {
      this.adultRadio.setChecked(true);
    } else {
      this.childRadio.setChecked(true);
    }
    RadioGroup group = (RadioGroup)this.spinnerView.findViewById(R.id.right_radio);
    
    group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
    {
      public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
      {
        if (checkedId == R.id.radioButton1)
        {
          HomeRecodeFragment3.this.rightButton.setImageResource(R.drawable.nav_type_adult);
          PreferenceUtil.putBoolean(HomeRecodeFragment3.this.getActivity(), "fhrmodel", true);
          HomeRecodeFragment3.this.isAdultMode = true;
          // processor is null until capture reports a buffer size; in that case the new mode takes
          // effect when the processor is created from isAdultMode.
          if (HomeRecodeFragment3.this.processor != null) {
            HomeRecodeFragment3.this.processor.setMode(Mode.ADULT_MODE);
          }
          HomeRecodeFragment3.this.spinnerPopup.dismiss();
          HomeRecodeFragment3.this.spinnerPopup = null;
        }
        else
        {
          HomeRecodeFragment3.this.rightButton.setImageResource(R.drawable.nav_type_child);
          PreferenceUtil.putBoolean(HomeRecodeFragment3.this.getActivity(), "fhrmodel", false);
          HomeRecodeFragment3.this.isAdultMode = false;
          if (HomeRecodeFragment3.this.processor != null) {
            HomeRecodeFragment3.this.processor.setMode(Mode.FETUS_MODE);
          }
          HomeRecodeFragment3.this.spinnerPopup.dismiss();
          HomeRecodeFragment3.this.spinnerPopup = null;
        }
      }
    });
  }
  
  void initCenterText()
  {
    this.stateText = new TextView(getActivity());
    this.stateText.setGravity(Gravity.CENTER);
    this.stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
    this.stateText.setTextColor(getResources().getColor(R.color.text_black));
    this.stateText.setText("");
  }
  
  void setStateText(int recordState)
  {
    // Maps -1 to illegal_data, 1 to state_ok and 2 to state_start; any other value, including 0,
    // gives start_data.
    int resId = R.string.start_data;
    switch (recordState)
    {
    case -1: 
      resId = R.string.illegal_data;
      break;
    case 1: 
      resId = R.string.state_ok;
      break;
    case 2: 
      resId = R.string.state_start;
    }
    this.stateText.setText(resId);
  }
  
  void rebuildChart()
  {
    // Drops the old charts and their points; the new chartView starts empty, so callers rebuild
    // when a session starts or ends.
    this.chartLayout.removeAllViews();
    this.chartView = new ChartView(getActivity());
    
    // the same layout params are shared by all three children
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    this.chartLayout.addView(this.chartView, lp);
    // A second ChartView, built with the extra true flag, is stacked above the data chart and
    // receives no points.
    ChartView chartView2 = new ChartView(getActivity(), true);
    this.chartLayout.addView(chartView2, lp);
    
    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
    // stateText is added last, so it is drawn above both charts.
    this.chartLayout.addView(this.stateText, lp);
  }
  
  void initViews()
  {
    this.fetalCountText.setText(getString(R.string.home_center_string1, new Object[] { Integer.valueOf(0) }));
    this.fetalTimeText.setText(AppUtil.getCurrentTimeString());
    // The cast requires R.anim.fetal_scale to define a scale animation at its root.
    this.scaleAnimation = ((ScaleAnimation)AnimationUtils.loadAnimation(getActivity(), R.anim.fetal_scale));
  }
  
  void resetRecording()
  {
    this.fetalCount = 0;
    this.sampleValues.clear();
    if (this.records != null) {
      this.records.clear();
    }
    // Sets the clock back to 00:00 without stopping the Timer.
    resetTimer();
    
    this.stateText.setText("");
  }
  
  void resetTimer()
  {
    this.seconds = (this.minutes = 0);
    updateTimerText();
  }
  
  void updateTimerText()
  {
    // Pads both parts to two digits, e.g. 3 minutes and 7 seconds give 03:07.
    this.heartTimeText.setText(AppUtil.padTwoDigits(this.minutes) + ":" + AppUtil.padTwoDigits(this.seconds));
  }
  
  void tickTimer()
  {
    if (this.recording)
    {
      // Seconds are shown before they are incremented, so the clock reads 00:00 through 00:59; on
      // the next tick, seconds at 60 roll over to show 01:00 and then become 1.
      if (this.seconds == 60)
      {
        this.seconds = 0;
        this.minutes += 1;
      }
      Log.e("xxxx", "leftNum=" + this.minutes + "rightNum=" + this.seconds);
      updateTimerText();
      this.seconds += 1;
    }
  }
  
  void addFetalRecord()
  {
    if (this.recording)
    {
      this.fetalAnimaView.startAnimation(this.scaleAnimation);
      this.fetalCount += 1;
      this.fetalTimeText.setText(AppUtil.getCurrentTimeString());
      if (this.records == null) {
        this.records = new ArrayList();
      }
      // The mark stores the current clock text, e.g. 01:23, not wall time.
      this.records.add(new FetalRecord(this.heartTimeText.getText().toString()));
      this.fetalCountText.setText(getString(R.string.home_center_string1, new Object[] { Integer.valueOf(this.fetalCount) }));
    }
  }
  
  // unchecked starts a new recording, checked stops it and asks to save
  void onRecordToggled(CompoundButton btn, boolean checked)
  {
    if (!checked)
    {
      this.recording = true;
      startRecording(this.mode);
      // The chart and counters are cleared after startRecording, then the recorder's saving flag
      // and a fresh millisecond file name are set so this session's audio goes to a new file.
      rebuildChart();
      resetRecording();
      this.recordState = 2;
      setLeftButtonAction(true);
      this.audioRecorder.setSaving(true);
      String fileName = System.currentTimeMillis() + ".mp3";
      this.audioRecorder.setFileName(fileName);
      
      this.saveState = 0;
    }
    else
    {
      setLeftButtonAction(false);
      this.recording = false;
      
      // The dialog is shown before capture stops; sampleValues and chartView keep the session
      // until onSave or onCancel clears them.
      showSaveDialog();
      pauseRecording();
      this.saveState = 0;
    }
  }
  
  void showSaveDialog()
  {
    if (this.saveDialog == null) {
      this.saveDialog = new SaveFileDialog(getActivity(), this.saveListener);
    }
    this.saveDialog.show();
  }
  
  SaveFileDialog.OnSaveFileListener saveListener = new SaveFileDialog.OnSaveFileListener()
  {
    public void onSave(String fileName)
    {
      // An empty sample list is rejected here, which also keeps the average in saveRecording from
      // dividing by zero.
      if (HomeRecodeFragment3.this.sampleValues.size() <= 0)
      {
        Toast.makeText(HomeRecodeFragment3.this.getActivity(), HomeRecodeFragment3.this.getResources().getString(R.string.too_short), Toast.LENGTH_SHORT).show();
      }
      else
      {
        HomeRecodeFragment3.this.saveState = 1;
        HomeRecodeFragment3.this.fetalCountText.setText(HomeRecodeFragment3.this.getString(R.string.home_center_string1, new Object[] { Integer.valueOf(0) }));
        try
        {
          HomeRecodeFragment3.this.saveRecording(fileName);
        }
        catch (SQLException e)
        {
          e.printStackTrace();
        }
        // The chart is captured before rebuildChart below replaces its views, so temp.png holds
        // the finished session's chart; every save writes to the same path.
        HomeRecodeFragment3.this.chartLayout.setDrawingCacheEnabled(true);
        HomeRecodeFragment3.this.chartBitmap = HomeRecodeFragment3.this.chartLayout.getDrawingCache();
        
        String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
        HomeRecodeFragment3.this.tempFile = new File(sdCard + "/jumper/" + "temp.png");
        ImageSaver.saveBitmap(HomeRecodeFragment3.this.chartBitmap, HomeRecodeFragment3.this.tempFile.getPath());
        HomeRecodeFragment3.this.rebuildChart();
        
        HomeRecodeFragment3.this.resetRecording();
        HomeRecodeFragment3.this.heartRateText.setText("0");
        Toast.makeText(HomeRecodeFragment3.this.getActivity(), HomeRecodeFragment3.this.getResources().getText(R.string.save_ok), Toast.LENGTH_SHORT).show();
      }
    }
    
    public void onCancel()
    {
      // -1 marks the session as discarded; discardRecording clears the chart and samples and
      // deletes the audio file.
      HomeRecodeFragment3.this.saveState = -1;
      HomeRecodeFragment3.this.discardRecording();
      HomeRecodeFragment3.this.heartRateText.setText("0");
      HomeRecodeFragment3.this.fetalCountText.setText(HomeRecodeFragment3.this.getString(R.string.home_center_string1, new Object[] { Integer.valueOf(0) }));
    }
  };
  private RecorderListener recorderCallback = new RecorderListener()
  {
    public void onPcmRead(short[] pcm)
    {
      // Runs for each PCM buffer the recorder reads; buffers that arrive before the processor
      // exists are dropped.
      if (HomeRecodeFragment3.this.processor != null) {
        HomeRecodeFragment3.this.processor.process(pcm);
      }
    }
    
    public void onBufferSize(int bufferSize)
    {
      // Only the first report creates the processor, with the mode taken from isAdultMode at that
      // moment; later mode changes go through setMode.
      if (HomeRecodeFragment3.this.processor == null) {
        HomeRecodeFragment3.this.processor = new HeartRateProcessor(bufferSize, HomeRecodeFragment3.this.toMode(HomeRecodeFragment3.this.isAdultMode));
      }
    }
  };
  
  private void discardRecording()
  {
    rebuildChart();
    resetRecording();
    File file = this.audioRecorder.getFile();
    if (file.exists()) {
      file.delete();
    }
  }
  
  private void saveRecording(String saveName)
    throws SQLException
  {
    if (this.audioRecorder.getFile() != null)
    {
      File file = this.audioRecorder.getFile();
      // The MP3 is renamed inside its own directory, e.g. 123.mp3 saved as walk becomes walk.mp3
      // beside it.
      String newFilePath = file.getParent() + File.separator + saveName + ".mp3";
      L.d("this is the save newAudioName --->" + newFilePath);
      file.renameTo(new File(newFilePath));
      
      String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
      // Chart data goes to jumper/json under external storage, named by the current milliseconds.
      String jsonFileName = sdCard + "/jumper" + File.separator + "json" + File.separator + System.currentTimeMillis() + ".json";
      FileCache.writeFile(jsonFileName, this.chartView.getData());
      
      int sampleSum = 0;
      for (int i : this.sampleValues) {
        sampleSum += i;
      }
      // Integer mean, e.g. 140, 142 and 145 sum to 427 and average 142; onSave guarantees at least
      // one sample.
      int sampleAvg = sampleSum / this.sampleValues.size();
      this.sampleValues.clear();
      try
      {
        // Mode is read again from the preference: when fhrmodel is false the row gets 1 and the
        // child icon, when true it gets 0 and the adult icon. records becomes a JSON array, or an
        // empty string if no fetal mark was made.
        this.recordersDao.create(new Recorders(newFilePath, AppUtil.getCurrentTimeString(), sampleAvg, this.records == null ? "" : new Gson().toJson(this.records), 0, !PreferenceUtil.getBoolean(getActivity(), "fhrmodel", false) ? 1 : 0, this.fetalCount, jsonFileName, PreferenceUtil.getBoolean(getActivity(), "fhrmodel", false) ? R.drawable.adult_record : R.drawable.child_record));
      }
      catch (android.database.SQLException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public void onResume()
  {
    super.onResume();
    // Capture and polling run whenever the fragment is resumed, even outside a session; samples
    // are kept only while recording is true.
    setStateText(2);
    this.recordState = 1;
    startRecording(this.mode);
    this.wakeLock.acquire();
  }
  
  public void onPause()
  {
    super.onPause();
    pauseRecording();
    this.wakeLock.release();
  }
  
  public void pauseRecording()
  {
    // Stops capture and polling without clearing the chart or samples; the processor is reset, and
    // the recorder is told not to save before it stops.
    if (this.processor != null) {
      this.processor.reset();
    }
    stopTimer();
    releaseRecorder();
  }
  
  private void releaseRecorder()
  {
    if (this.audioRecorder != null)
    {
      System.out.println("stopRecord");
      this.audioRecorder.setSaving(false);
      try
      {
        this.audioRecorder.stopRecording();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    this.recordState = 0;
    if (this.records != null)
    {
      this.records.clear();
      this.records = null;
    }
    if (this.processor != null)
    {
      this.processor.reset();
      this.processor = null;
    }
    // Restores full-screen swiping in case the fragment is destroyed while the touch listener had
    // locked the menu.
    this.fragmentActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
  }
  
  private void startRecording(int mode)
  {
    // The recorder mode and the processor reset come before capture starts, and the Timer starts
    // last so that polling finds a running recorder.
    setRecorderMode(mode);
    Log.d("xxxx", "开始。。。。。");
    if (this.processor != null) {
      this.processor.reset();
    }
    startRecorder();
    startTimer();
  }
  
  private void startRecorder()
  {
    try
    {
      if (this.audioRecorder == null) {
        return;
      }
      this.audioRecorder.startRecording();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
  
  public void setRecorderMode(int mode)
  {
    if (this.audioRecorder == null) {
      return;
    }
    this.audioRecorder.setMode(mode);
  }
  
  private Mode toMode(boolean adultMode)
  {
    return adultMode ? Mode.ADULT_MODE : Mode.FETUS_MODE;
  }
  
  void pollSample()
  {
    // Runs on the Timer thread; polls are skipped until the recorder is capturing and the
    // processor has been created.
    if ((this.audioRecorder != null) && (this.audioRecorder.isRecording()) && (this.processor != null))
    {
      Log.e("xxx-->", this.processor.getHeartRate() + "");
      onSample(this.processor.getHeartRate());
    }
  }
  
  /**
   * At most one Timer exists; the field is null while polling is stopped.
   */
  Timer timer = null;
  
  void startTimer()
  {
    // The guard keeps a single Timer across repeated starts, e.g. onResume followed by a toggle;
    // the first poll comes after 500 ms, then every 500 ms.
    if (this.timer == null)
    {
      this.timer = new Timer();
      this.timer.schedule(new SampleTask(), 500L, 500L);
    }
  }
  
  void stopTimer()
  {
    if (this.timer != null)
    {
      // A cancelled Timer cannot take new tasks, so it is dropped and startTimer builds a new one.
      this.timer.cancel();
      this.timer = null;
    }
  }
  
  public static abstract interface SampleListener
  {
  }
  
  class SampleTask
    extends TimerTask
  {
    SampleTask() {}
    
    public void run()
    {
      HomeRecodeFragment3.this.pollSample();
    }
  }
}
