/*
 * Subclass that inflates view_upload_data into itself and connects statusText and progressBar
 * through the AndroidAnnotations view-change notifier. The constructor registers this object as a
 * listener on its own notifier; build then calls onFinishInflate, which inflates the layout once
 * and notifies, which runs onViewChanged to look up the two views and call resetView.
 */
package com.daltalix.angelsounds.view.other;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalix.angelsounds.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UploadDataView_ extends UploadDataView implements HasViews, OnViewChangedListener
{

	private boolean inflated = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	/**
	 * Instances should come from here: the constructor alone registers the listener but does not
	 * inflate, leaving statusText and progressBar null.
	 */
	public static UploadDataView build(Activity context, RelativeLayout container, OnClickListener listener)
	{
		UploadDataView_ mUploadDataView_ = new UploadDataView_(context, container, listener);
		mUploadDataView_.onFinishInflate();
		return mUploadDataView_;
	}

	public UploadDataView_(Activity context, RelativeLayout container, OnClickListener listener)
	{
		super(context, container, listener);
		init();
	}

	private void init()
	{
		// Installs this object's notifier for the registration, so the listener lands on it, then
		// restores the previous one.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(this.onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(
				previousNotifier);
	}

	@Override
	public void onFinishInflate()
	{
		// The flag makes inflation and notification happen once, however often this is called.
		if (!this.inflated)
		{
			this.inflated = true;
			inflate(getContext(), R.layout.view_upload_data, this);
			this.onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews)
	{
		// The views are looked up in the inflated layout by id, and resetView runs only after both
		// are set.
		this.statusText = ((TextView) hasViews
				.internalFindViewById(R.id.tvUploadState));
		this.progressBar = ((ProgressBar) hasViews
				.internalFindViewById(R.id.mProgressBar));
		this.resetView();
	}
}
