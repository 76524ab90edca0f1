/*
 * Adds layout setup and view-change notification on top of PregnancyWeekActivity. onCreate
 * installs this class's notifier as the current one, registers itself as its listener, runs the
 * parent's onCreate, restores the previous notifier, and only then sets the
 * activity_pregnancy_week layout. Every setContentView variant passes the call up and then fires
 * the notifier, which calls onViewChanged and so afterViews; afterViews therefore runs after each
 * content change, with the views already in place.
 */
package com.daltalix.angelsounds.activity.monitor.fetal;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.daltalix.angelsounds.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PregnancyWeekActivity_
  extends PregnancyWeekActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    afterViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The swap must wrap init_ so that registerOnViewChangedListener attaches this activity to its
    // own notifier rather than to whichever notifier was current before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_pregnancy_week);
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
}
