/*
 * Ties BabyInfoActivity to its layout. onCreate makes helper the current notifier while it
 * registers this activity and runs the superclass onCreate, then restores the previous notifier
 * and sets activity_babyinfo. The setContentView override fires helper, and onViewChanged attaches
 * the two image click handlers.
 */
package com.daltalix.angelsounds.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.daltalix.angelsounds.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BabyInfoActivity_
  extends BabyInfoActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
  
  private void initAnnotations(Bundle savedInstanceState)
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
    // Either lookup is null when the layout lacks that id; the checks below then skip that
    // listener instead of throwing.
    View firstBabyView = hasViews.internalFindViewById(R.id.imgBaby1);
    View secondBabyView = hasViews.internalFindViewById(R.id.imgBaby2);
    if (firstBabyView != null) {
      firstBabyView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // Reaches the package-private open methods through the outer instance, which this
          // same-package subclass may do.
          BabyInfoActivity_.this.openPregnancyWeek();
        }
      });
    }
    if (secondBabyView != null) {
      secondBabyView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          BabyInfoActivity_.this.openFetalHelp();
        }
      });
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
    initAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_babyinfo);
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Fired after the super call so onViewChanged searches the new hierarchy; replacing the layout
    // attaches the click handlers again.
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
}
