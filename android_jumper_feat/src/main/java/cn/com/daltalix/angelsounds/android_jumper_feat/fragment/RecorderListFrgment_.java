/*
 * Keeps the view returned by the parent's onCreateView so that view lookups search inside it. It
 * drops that view again in onDestroyView. Once the view exists, it fires its own view-changed
 * notifier.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecorderListFrgment_ extends RecorderListFrgment implements HasViews {
	private View rootView;

	private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The static notifier is swapped for this instance's helper during onCreate, so any
		// listener registered there attaches to this fragment. It is restored afterwards.
		OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
		injectExtras(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousHelper);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	public View findViewById(int id) {
		// Returns null before onCreateView has run and after onDestroyView has cleared rootView.
		return rootView == null ? null : rootView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = super.onCreateView(inflater, container, savedInstanceState);
		return this.rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.rootView = null;
	}

	private void injectExtras(Bundle savedInstanceState) {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.annotationHelper.notifyViewChanged(this);
	}
}
