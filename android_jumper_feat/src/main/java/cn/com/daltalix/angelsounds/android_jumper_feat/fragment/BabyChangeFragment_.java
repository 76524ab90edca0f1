/*
 * Subclass that fills BabyChangeFragment's service and view fields through the AndroidAnnotations
 * notifier. onCreate registers this object as a view listener and sets pregnancyService.
 * onViewCreated fires the notifier, which calls onViewChanged, and that looks up the five views in
 * the root view. onDestroyView clears the root view and every bound view, so lookups return null
 * until a new view exists.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.CachedApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.JustifyTextView;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BabyChangeFragment_ extends BabyChangeFragment implements HasViews, OnViewChangedListener {

  private View rootView;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // registerOnViewChangedListener attaches to whichever notifier is current, so this one is
    // swapped in during init and the previous one is restored afterwards. The listener therefore
    // registers with this fragment's own notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    initServices_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  /**
   * Returns null before onCreateView and after onDestroyView, because rootView is only set in
   * between.
   */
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
    // Clearing the fields drops references to the destroyed views. showInfo must not run after
    // this point, which the getView() check in the response listener ensures.
    rootView = null;
    weightText = null;
    widthText = null;
    dataText = null;
    contentText = null;
    photoView = null;
  }

  private void initServices_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    // Set during onCreate, so it is ready before onActivityCreated calls loadInfo.
    pregnancyService = CachedApiService.getInstance(getActivity());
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

  /**
   * Each lookup goes through internalFindViewById and so through rootView. Views missing from the
   * layout leave their field null.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    weightText = ((TextView) hasViews.internalFindViewById(R.id.textViewWeight));
    widthText = ((TextView) hasViews.internalFindViewById(R.id.textViewWidth));
    dataText = ((TextView) hasViews.internalFindViewById(R.id.textViewData));
    contentText = ((JustifyTextView) hasViews.internalFindViewById(R.id.text_content1));
    photoView = ((CircleImageView) hasViews.internalFindViewById(R.id.userphoto));
  }
}
