/*
 * Subclass of HomeFragment that finds the title, date, week and front views once the fragment's
 * view exists, and makes a click on front call checkBluetooth. During onCreate it swaps in its own
 * OnViewChangedNotifier so that init_ registers this fragment with it, then puts the previous
 * notifier back. onViewCreated later fires that notifier, which calls onViewChanged with this
 * fragment as the view source. Lookups go through the stored content view, and onDestroyView drops
 * that view and every bound field.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragment_
  extends HomeFragment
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
    // Before onCreateView or after onDestroyView there is no content view, so every lookup yields
    // null, including those made by onViewChanged.
    if (this.contentView_ == null) {
      return null;
    }
    return this.contentView_.findViewById(id);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The view returned by the base class is kept so that findViewById can search it.
    this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    return this.contentView_;
  }
  
  public void onDestroyView()
  {
    super.onDestroyView();
    this.contentView_ = null;
    this.title = null;
    this.date = null;
    this.week = null;
    this.front = null;
  }
  
  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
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
    this.title = ((TextView)hasViews.internalFindViewById(R.id.activate));
    this.date = ((TextView)hasViews.internalFindViewById(R.id.bottom_text));
    this.week = ((TextView)hasViews.internalFindViewById(R.id.pregnancytip));
    this.front = ((LinearLayout)hasViews.internalFindViewById(R.id.ll_text));
    // The click listener is attached only when the layout actually contains R.id.ll_text.
    if (this.front != null) {
      this.front.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          HomeFragment_.this.checkBluetooth();
        }
      });
    }
  }
}
