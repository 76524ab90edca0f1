/*
 * Wraps FetalPlayActivity for AndroidAnnotations. onCreate reads the record extras from the
 * intent. After the layout is set, onViewChanged looks up every view field and then calls
 * afterViews. Most overridden methods forward to the superclass body on the main thread through
 * UiThreadExecutor, so any thread may call them, while loadLocalRecords forwards on
 * BackgroundExecutor instead. LaunchBuilder builds the intent that opens this screen and writes
 * the two extras that initUploadView reads back.
 */
package com.daltalix.angelsounds.activity.record;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daltalix.angelsounds.R;
import com.daltalix.chart.ADFetalHeartPlayChart;
import com.daltalix.chart.model.ChartPoint;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FetalPlayActivity_
  extends FetalPlayActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds this activity as its view listener; each setContentView overload fires it, so
   * onViewChanged binds the fields again after every layout change.
   */
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

  /**
   * For example intent(ctx).setId(7).setAddTime(t) yields an intent whose extras give recordId 7
   * and deviceId t once this screen reads them.
   */
  public static LaunchBuilder intent(Context context)
  {
    return new LaunchBuilder(context);
  }

  /**
   * Runs inside onCreate while helper is the current notifier, so the register call attaches this
   * activity to helper rather than to an outer notifier.
   */
  private void initAnnotations(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are read before super.onCreate runs, so recordId and deviceId are already set for
    // anything the superclass does there.
    initUploadView();
  }

  // Reads the record extras passed by the launching intent.
  private void initUploadView()
  {
    Bundle extras = getIntent().getExtras();
    // With no extras both fields keep the values they already had.
    if (extras != null)
    {
      // Each key is checked on its own, so a missing key leaves its field unchanged instead of
      // receiving the 0 that getLong returns for an absent key.
      if (extras.containsKey("fhrMonitorInfo_addTime")) {
        // The add-time extra is stored into deviceId.
        deviceId = extras.getLong("fhrMonitorInfo_addTime");
      }
      if (extras.containsKey("fhrMonitorInfo_id")) {
        recordId = extras.getLong("fhrMonitorInfo_id");
      }
    }
  }

  @Override
  protected void onChartScrollStart(final float value)
  {
    // Posts the superclass body to the main thread through UiThreadExecutor, whichever thread
    // called this; value is final so the runnable can capture it.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        FetalPlayActivity_.super.onChartScrollStart(value);
      }
    }, 0L);
  }

  @Override
  void playPoint(final int index, final int value)
  {
    // Same main-thread hand-off; index and value are captured as finals for the runnable.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        FetalPlayActivity_.super.playPoint(index, value);
      }
    }, 0L);
  }

  @Override
  void showChartData(final ArrayList<Integer> fhrValues, final ArrayList<ChartPoint> points, final ArrayList<Integer> tocoValues)
  {
    // The three lists are handed over by reference, so changes the caller makes before the
    // runnable runs are seen by the superclass.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        FetalPlayActivity_.super.showChartData(fhrValues, points, tocoValues);
      }
    }, 0L);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast; a T that does not match the real view type fails with ClassCastException
    // where the result is assigned.
    return (T) findViewById(id);
  }

  /**
   * Called by helper after each setContentView; an id missing from the layout leaves its field
   * null, and a view of another type throws ClassCastException at its cast.
   */
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    tocoLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.llToco));
    tocoDivider = hasViews.internalFindViewById(R.id.tvLineToco);
    uploadContainer = ((RelativeLayout)hasViews.internalFindViewById(R.id.rlUpload));
    checkBox = ((CheckBox)hasViews.internalFindViewById(R.id.buttonFetal));
    seekBar = ((SeekBar)hasViews.internalFindViewById(R.id.sbProgress));
    totalTime = ((TextView)hasViews.internalFindViewById(R.id.tvTotalTime));
    currentTime = ((TextView)hasViews.internalFindViewById(R.id.tvRangeTime));
    fhrText = ((TextView)hasViews.internalFindViewById(R.id.tvFhr));
    moveCountText = ((TextView)hasViews.internalFindViewById(R.id.tvFhrMoveValue));
    tocoText = ((TextView)hasViews.internalFindViewById(R.id.tvToco));
    dateText = ((TextView)hasViews.internalFindViewById(R.id.tvDate));
    weekText = ((TextView)hasViews.internalFindViewById(R.id.tvWeek));
    fetalChart = ((ADFetalHeartPlayChart)hasViews.internalFindViewById(R.id.adFetalHeartPlayChart));
    // Runs last, so afterViews can use every field assigned above.
    afterViews();
  }

  @Override
  void setTimeText(final int time)
  {
    // Main-thread hand-off of the time value.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        FetalPlayActivity_.super.setTimeText(time);
      }
    }, 0L);
  }

  // Runs on a background thread (it may download); failures go to the default uncaught exception handler.
  @Override
  void loadLocalRecords()
  {
    // Unlike the other forwarding methods, the body goes to BackgroundExecutor rather than the
    // main thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          // The catch covers errors as well as exceptions raised by the superclass body.
          FetalPlayActivity_.super.loadLocalRecords();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  void restartPlayer()
  {
    // Main-thread hand-off with no arguments.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        FetalPlayActivity_.super.restartPlayer();
      }
    }, 0L);
  }

  @Override
  void onPlayFinished()
  {
    // Main-thread hand-off with no arguments.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        FetalPlayActivity_.super.onPlayFinished();
      }
    }, 0L);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // replaceNotifier returns the notifier that was current; it is put back at the next step but
    // one, so helper is current only while this activity registers and the superclass onCreate
    // runs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
    initAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Runs after the previous notifier is restored; the setContentView override fires helper,
    // which binds the view fields.
    setContentView(R.layout.activity_fetal_play);
  }

  @Override
  protected void onProgressChanged()
  {
    // Main-thread hand-off with no arguments.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        FetalPlayActivity_.super.onProgressChanged();
      }
    }, 0L);
  }

  @Override
  void releaseTempFiles()
  {
    // Main-thread hand-off with no arguments.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        FetalPlayActivity_.super.releaseTempFiles();
      }
    }, 0L);
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Fired after the super call so lookups search the newly set hierarchy.
    helper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    helper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    helper.notifyViewChanged(this);
  }

  @Override
  public void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    // Runs after super.setIntent, so getIntent returns the new intent and the two fields follow
    // its extras.
    initUploadView();
  }

  public static class LaunchBuilder
    extends ActivityIntentBuilder<LaunchBuilder>
  {
    /**
     * startForResult checks supportFragment first, then fragment, before falling back to the
     * context.
     */
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public LaunchBuilder(Context context)
    {
      super(context, FetalPlayActivity_.class);
    }

    public LaunchBuilder setAddTime(long value)
    {
      // Key must match the one initUploadView reads into deviceId.
      return super.extra("fhrMonitorInfo_addTime", value);
    }

    // Starts from a fragment if one is set, otherwise from the context.
    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else if (fragment != null) {
        // The options bundle is passed only on API 16 and above; older releases drop lastOptions.
        if (Build.VERSION.SDK_INT >= 16) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          fragment.startActivityForResult(intent, requestCode);
        }
      } else if (context instanceof Activity) {
        // ActivityCompat delivers the result to this Activity's onActivityResult and applies
        // options where the platform supports them.
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
      } else if (Build.VERSION.SDK_INT >= 16) {
        // A non-Activity context cannot receive a result, so requestCode is dropped in this branch
        // and the next.
        context.startActivity(intent, lastOptions);
      } else {
        context.startActivity(intent);
      }
      // The returned starter wraps the same context as the builder.
      return new PostActivityStarter(context);
    }

    public LaunchBuilder setId(long value)
    {
      // Key must match the one initUploadView reads into recordId.
      return super.extra("fhrMonitorInfo_id", value);
    }
  }
}
