/*
 * Extends HomeRecodeFragment3 with view binding, database access and UI-thread dispatch. In
 * onCreate it installs its own OnViewChangedNotifier while init_ registers this fragment and
 * obtains the DBHelper and the Recorders DAO, then restores the previous notifier. onViewCreated
 * fires that notifier, so onViewChanged binds the layout's widgets and their listeners before
 * onActivityCreated runs. showSample and tickTimer are overridden to post the base behaviour to
 * the UI thread, because they are reached from the Timer thread. onDestroyView drops the view
 * references, and onDestroy releases the database helper.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Recorders;
import cn.com.daltalix.angelsounds.android_jumper_feat.db.DBHelper;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("DefaultLocale")
public final class HomeRecodeFragment3_
  extends HomeRecodeFragment3
  implements HasViews, OnViewChangedListener
{
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  public View findViewById(int id)
  {
    // Returns null before onCreateView and after onDestroyView.
    if (this.contentView_ == null) {
      return null;
    }
    return this.contentView_.findViewById(id);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    return this.contentView_;
  }
  
  public void onDestroyView()
  {
    super.onDestroyView();
    this.contentView_ = null;
    this.chartLayout = null;
    this.fetalCheckBox = null;
    this.fetalText = null;
    this.heartRateText = null;
    this.heartTimeText = null;
    this.fetalCountText = null;
    this.fetalTimeText = null;
    this.fetalAnimaView = null;
  }
  
  private DBHelper dbHelper;
  
  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // This getHelper call is matched by releaseHelper in onDestroy.
    this.dbHelper = OpenHelperManager.getHelper(getActivity(), DBHelper.class);
    try
    {
      this.recordersDao = this.dbHelper.getDao(Recorders.class);
    }
    catch (SQLException e)
    {
      // If the DAO cannot be created, recordersDao stays null and the failure is only logged.
      Log.e("HomeRecodeFragment3_", "Could not create DAO Daorecorders", e);
    }
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  public void onViewChanged(HasViews hasViews)
  {
    this.chartLayout = ((RelativeLayout)hasViews.internalFindViewById(R.id.chartLayout));
    this.fetalCheckBox = ((CheckBox)hasViews.internalFindViewById(R.id.button_fetal));
    this.fetalText = ((TextView)hasViews.internalFindViewById(R.id.fetalText));
    this.heartRateText = ((TextView)hasViews.internalFindViewById(R.id.heart_rate));
    this.heartTimeText = ((TextView)hasViews.internalFindViewById(R.id.heart_time));
    this.fetalCountText = ((TextView)hasViews.internalFindViewById(R.id.fetalCount));
    this.fetalTimeText = ((TextView)hasViews.internalFindViewById(R.id.fetal_time));
    this.fetalAnimaView = ((ImageView)hasViews.internalFindViewById(R.id.fetal_anima));
    // Listeners are attached only for widgets present in the layout: a tap on fetalText marks a
    // fetal movement, and the check box toggles a session.
    if (this.fetalText != null) {
      this.fetalText.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          HomeRecodeFragment3_.this.addFetalRecord();
        }
      });
    }
    if (this.fetalCheckBox != null) {
      this.fetalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
          HomeRecodeFragment3_.this.onRecordToggled(buttonView, isChecked);
        }
      });
    }
  }
  
  void showSample(final int recent)
  {
    // Reached from the Timer thread, so the base call, which touches views and the chart, is
    // posted to the UI thread with no delay.
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        HomeRecodeFragment3_.super.showSample(recent);
      }
    }, 0L);
  }
  
  void tickTimer()
  {
    // The clock text can only be changed on the UI thread, so the tick is posted there; the
    // minutes value read by onSample is updated once the post runs.
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        HomeRecodeFragment3_.super.tickTimer();
      }
    }, 0L);
  }
  
  public void onDestroy()
  {
    // The helper is released before the base onDestroy runs.
    OpenHelperManager.releaseHelper();
    this.dbHelper = null;
    super.onDestroy();
  }
}
