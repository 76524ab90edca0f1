/*
 * Subclass that binds BabyInfoFragment's listView through the AndroidAnnotations notifier and
 * routes list clicks to onItemSelected. onCreate registers the listener with this fragment's own
 * notifier. onViewCreated fires it, which binds the list and then calls setupList. onDestroyView
 * clears rootView and listView.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BabyInfoFragment_ extends BabyInfoFragment implements HasViews, OnViewChangedListener {

  private View rootView;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The fragment's notifier is made current so that registration in init_ attaches to it; the
    // previous notifier is restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public View findViewById(int id) {
    return (rootView == null) ? null : rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
    listView = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
    // The click handler forwards only the position; the row id is ignored.
    if (listView!= null) {
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          onItemSelected(position);
        }
      });
    }
    // Called after listView is bound, because setupList sets the adapter on it.
    setupList();
  }
}
