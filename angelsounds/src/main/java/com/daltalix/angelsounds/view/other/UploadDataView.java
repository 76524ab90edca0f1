/*
 * Shows upload status in a strip whose height is held in the layout params of a container supplied
 * by the caller. setState posts setStates to the activity's UI thread; setStates maps codes -1 to
 * -4 to a message, progress bar visibility and container height, and records the code so a repeat
 * is ignored. On success the container shrinks one pixel per step over about two seconds through a
 * self-reposting Runnable. statusText and progressBar are assigned from outside this class, and
 * resetView needs them set first.
 */
package com.daltalix.angelsounds.view.other;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.util.DensityUtil;
import com.socks.library.KLog;

public class UploadDataView extends RelativeLayout
{

	private Activity activity;
	Runnable collapseRunnable;
	TextView statusText;
	ProgressBar progressBar;
	private RelativeLayout container;
	public String statusMessage;
	private OnClickListener clickListener;
	private ViewGroup.LayoutParams savedParams;
	private int collapseDelay;

	public UploadDataView(Activity activity, RelativeLayout container, OnClickListener listener)
	{
		super(activity);
		statusMessage = "...";
		// shrinks the container one pixel per step until it is hidden
		collapseRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				// Stops once the height reaches 0; otherwise removes one pixel, requests layout
				// and posts itself again after collapseDelay.
				if (container.getLayoutParams().height <= 0)
				{
					removeCallbacks(collapseRunnable);
				}
				else
				{
					container.getLayoutParams().height--;
					requestLayout();
					scheduleCollapse();
				}
			}
		};
		this.activity = activity;
		this.container = container;
		this.clickListener = listener;
	}

	private void scheduleCollapse()
	{
		postDelayed(collapseRunnable, collapseDelay);
	}

	private void startCollapse(int delaySeconds)
	{
		progressBar.setVisibility(View.GONE);
		// A zero height is skipped, which also avoids dividing by zero below.
		if (container.getLayoutParams().height != 0)
		{
			// Spreads the collapse over delaySeconds: a 90 px container with 2 seconds gives 2000
			// / 90 = 22 ms per pixel, about 2 seconds in all.
			collapseDelay = (delaySeconds * 1000) / container.getLayoutParams().height;
			scheduleCollapse();
		}

	}

	void resetView()
	{
		// Keeps the container's params object; a height of 0 hides the strip until state -1 or -2
		// sets it to 30 dp.
		savedParams = container.getLayoutParams();
		container.getLayoutParams().height = 0;
		statusText.setText(statusMessage);
		statusText.setOnClickListener(clickListener);
	}

	/**
	 * Starts at 0, so the first setStates call with any code takes effect.
	 */
	private int state;
	private boolean succeeded;

	public int getState()
	{
		return state;
	}

	public void setState(final int state)
	{

		// Lets callers on any thread change the status; the views are touched only on the UI
		// thread.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				setStates(state);
			}
		});
	}

	public void setState(int state, int numFailed)
	{
	}

	public void setStates(int state)
	{
		// Calls with the current code do nothing, so the collapse is not restarted by repeats.
		if (this.state != state)
		{
			switch (state)
			{
				case -1:
				{
					statusMessage = getContext().getString(R.string.upload_not);
					statusText.setText(statusMessage);
					removeCallbacks(collapseRunnable);
					progressBar.setVisibility(View.GONE);
					// 30 dp is converted to pixels for the container height.
					container.getLayoutParams().height = DensityUtil.dp2px(getContext(), 30.0F);
					KLog.d("-------------------------mHeight: " + container.getLayoutParams().height);
				}
				break;
				case -2:
				{
					statusMessage = getContext().getString(R.string.uploading);
					statusText.setText(statusMessage);
					removeCallbacks(collapseRunnable);
					progressBar.setVisibility(View.VISIBLE);
					container.getLayoutParams().height = DensityUtil.dp2px(getContext(), 30.0F);
				}
				break;
				// Failure changes only the text; the progress bar and height stay as the previous
				// state left them.
				case -3:
				{
					statusMessage = getContext().getString(R.string.upload_fail);
					statusText.setText(statusMessage);
				}
				break;
				case -4:
				{
					statusMessage = (getContext().getString(R.string.upload_suc));
					statusText.setText(statusMessage);
					succeeded = true;
					startCollapse(2);
				}
				break;
			}

			// Only state -1 enables the text, so the click listener set in resetView responds only
			// then.
			if (state == -1)
			{
				statusText.setEnabled(true);
			}
			else
			{
				statusText.setEnabled(false);
			}
			this.state = state;
		}
	}



}
