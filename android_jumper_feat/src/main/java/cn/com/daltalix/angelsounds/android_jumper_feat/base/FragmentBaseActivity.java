/*
 * Base fragment activity with the same loading-dialog and event handling as the other bases, but
 * always joined to the application's event bus. It registers in onCreate, unregisters in each
 * onPause and registers again in onResume when needed, so only a resumed activity reacts to
 * events. A loading event shows or updates the dialog, and error events hide it and toast a
 * message. A Result hides the dialog before handleResult runs, and onDestroy dismisses any dialog
 * before the superclass runs.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.base;

import android.os.Bundle;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.MutablePayload;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.HideLoadingEvent;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.NetworkErrorEvent;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.TimeoutEvent;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.TextPayload;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MyApplication_;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.LoadingDialog;

public abstract class FragmentBaseActivity extends TransparentStateBarFragmentActivity {
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication_.getInstance().eventBus.register(FragmentBaseActivity.this);
	}

	/**
	 * 显示加载
	 */
	public void showLoading(String msg) {
		// Created once while the activity is alive and reused for every later request.
		if (!this.isFinishing() && loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}

		if (!this.isFinishing()) {
			// When the dialog is already visible, only its text changes.
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			loadingDialog.setLoadingText(msg);
		}
	}

	/**
	 * 显示默认加载
	 */
	public void showLoadingDefault() {
		showLoading("");
	}

	/**
	 * 隐藏加载
	 */
	public void dismissLoading() {
		if (!this.isFinishing() && loadingDialog != null) {
			loadingDialog.cancel();
		}
	}

	/**
	 * 隐藏加载
	 */
	public void onEvent(HideLoadingEvent status) {
		dismissLoading();
	}

	/**
	 * 如果{@link MutablePayload}有值，则显示特定加载窗{@link #showLoading(String)}；否则显示默认加载
	 * {@link #showLoadingDefault()}
	 */
	public void onEvent(MutablePayload status) {
		// Null text gives the default empty label; e.g. "Uploading" is shown as given.
		if (status.text == null)
			showLoadingDefault();
		else
			showLoading(status.text);
	}

	public void onEvent(NetworkErrorEvent status) {
		dismissLoading();
		MyApplication_.getInstance().showToast(R.string.network_error_string);
	}

	/**
	 * 如果{@link TextPayload}有值，则显示Toast信息
	 */
	public void onEvent(TextPayload status) {
		dismissLoading();
		// Without text, the server error string resource is toasted instead.
		if (status.text != null) {
			MyApplication_.getInstance().showToast(status.text);
		} else {
			MyApplication_.getInstance().showToast(R.string.server_error_string);
		}
	}

	public void onEvent(TimeoutEvent status) {
		dismissLoading();
		MyApplication_.getInstance().showToast(R.string.timeout_error_string);
	}

	public void onEvent(Result<?> result) {
		dismissLoading();
		handleResult(result);
	}

	public abstract void handleResult(Result<?> result);

	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume follows the registration in onCreate, so this check avoids a
		// duplicate registration.
		if (!MyApplication_.getInstance().eventBus.isRegistered(this)) {
			MyApplication_.getInstance().eventBus.register(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication_.getInstance().eventBus.unregister(this);
	}

	@Override
	protected void onDestroy() {
		// No hide event arrives while paused, so a dialog still showing is dismissed here.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

}
