/*
 * Ties FetalHelpActivity to activity_fetalhelp. onCreate registers this activity while helper is
 * current, restores the previous notifier and sets the layout. helper then runs onViewChanged,
 * which binds the image and list, attaches the play click and starts the help request.
 */
package com.daltalix.angelsounds.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.daltalix.angelsounds.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FetalHelpActivity_
  extends FetalHelpActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Fired by each setContentView overload.
   */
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
    // A missing id leaves the field null.
    centerImage = ((ImageView)hasViews.internalFindViewById(R.id.imgCenter));
    listView = ((ListView)hasViews.internalFindViewById(R.id.mListView));
    // The play click is attached only when the layout has rlPaly.
    View playView = hasViews.internalFindViewById(R.id.rlPaly);
    if (playView != null) {
      playView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          FetalHelpActivity_.this.playVideo();
        }
      });
    }
    // Called after both fields are bound, because the reply writes to centerImage and listView;
    // every setContentView call starts a new request.
    loadHelpInfo();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Helper is current only while this activity registers and super.onCreate runs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
    initAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_fetalhelp);
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Fired after super so lookups see the new hierarchy.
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
