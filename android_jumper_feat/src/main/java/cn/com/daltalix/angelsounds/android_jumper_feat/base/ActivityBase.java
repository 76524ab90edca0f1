/*
 * Base activity that keeps one loading dialog and turns bus events into dialog changes, toasts or
 * a call to the subclass's handleResult. Subclasses decide through isEventBusEnabled whether the
 * activity joins the application's event bus. Through isSoftInputEnabled they decide whether the
 * input method manager is fetched, so that onPause can hide the keyboard. Registration happens in
 * onCreate and is dropped in onPause unless shouldUnregisterOnPause returns false. It is restored
 * in onResume and removed in onDestroy if still present.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.base;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.MutablePayload;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.HideLoadingEvent;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.NetworkErrorEvent;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.TimeoutEvent;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.TextPayload;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MyApplication_;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.LoadingDialog;

public abstract class ActivityBase extends TransparentStateBarActivity {
	private LoadingDialog loadingDialog;
	/**
	 * Stays null unless isSoftInputEnabled returned true in onCreate, so onPause only uses it
	 * under that same check.
	 */
	InputMethodManager manager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (isEventBusEnabled()) {
			MyApplication_.getInstance().eventBus.register(ActivityBase.this);
		}
		if (isSoftInputEnabled()) {
			manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
	}

	/**
	 * 显示加载
	 */
	public void showLoading(String msg) {
		// The dialog is created once and then reused; show is called on every request, and the
		// text is set after showing.
		if (!isFinishing()) {
			if (loadingDialog == null)
				loadingDialog = new LoadingDialog(this);
		}

		if (!isFinishing()) {
			loadingDialog.show();
			loadingDialog.setLoadingText(msg);
		}
	}

	/**
	 * 显示默认的加载
	 */
	public void showLoadingDefault() {
		showLoading("");
	}

	/**
	 * 隐藏加载
	 */
	public void dismissLoading() {
		if (!isFinishing() && loadingDialog != null) {
			loadingDialog.cancel();
		}
	}

	/**
	 * 如果MutablePayload有值，则显示特定类型加载窗；否则显示默认加载
	 */
	public void onEvent(MutablePayload status) {
		// A null text falls back to the empty-string default, e.g. null shows "" while "Saving"
		// shows "Saving".
		if (status.text == null)
			showLoadingDefault();
		else
			showLoading(status.text);
	}

	public void onEvent(HideLoadingEvent status) {
		dismissLoading();
	}

	public void onEvent(NetworkErrorEvent status) {
		dismissLoading();
		// Hook for subclasses, called after the dialog is hidden on each error event, but not on a
		// HideLoadingEvent or a Result.
		onLoadingDismissed();
		MyApplication_.getInstance().showToast(R.string.network_error_string);
	}

	/**
	 * 如果{@link TextPayload}有值，则显示Toast信息
	 */
	public void onEvent(TextPayload status) {
		dismissLoading();
		onLoadingDismissed();
		// A null text means no message came with the error, so the generic server error string is
		// toasted instead.
		if (status.text != null) {
			MyApplication_.getInstance().showToast(status.text);
		} else {
			MyApplication_.getInstance().showToast(R.string.server_error_string);
		}
	}

	public void onEvent(TimeoutEvent status) {
		dismissLoading();
		onLoadingDismissed();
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
		// The isRegistered check keeps the activity from registering twice, both right after
		// onCreate and when it stayed registered through onPause.
		if (isEventBusEnabled()
				&& (!MyApplication_.getInstance().eventBus.isRegistered(this))) {
			MyApplication_.getInstance().eventBus.register(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isEventBusEnabled() && shouldUnregisterOnPause()) {
			MyApplication_.getInstance().eventBus.unregister(this);
		}

		// Any exception here, including when no view holds focus, is caught and printed so onPause
		// still finishes.
		try {// 隐藏软键盘
			if (isSoftInputEnabled()) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// dismissLoading skips a finishing activity, so a dialog still showing goes here.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
		// Covers activities that kept their registration through onPause, and only unregisters
		// when still registered.
		if (MyApplication_.getInstance().eventBus.isRegistered(this)) {
			MyApplication_.getInstance().eventBus.unregister(this);
		}
	}

	public abstract boolean isEventBusEnabled();

	/**
	 * Override to return false to keep receiving events while paused.
	 */
	public boolean shouldUnregisterOnPause() {
		return true;
	}

	public abstract boolean isSoftInputEnabled();

	public void onLoadingDismissed() {

	}
}
