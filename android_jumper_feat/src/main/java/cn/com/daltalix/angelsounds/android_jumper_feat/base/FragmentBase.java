/*
 * Base list fragment that keeps one loading dialog on its host activity and handles loading, error
 * and result events from the application's event bus. It registers in onCreate, unregisters in
 * every onPause and registers again in onResume, so events posted while it is paused are not
 * handled here. Error events hide the dialog and show a toast. A Result hides the dialog and is
 * then passed to the subclass's handleResult.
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

public abstract class FragmentBase extends TransparentStateBarFragment {
	private LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication_.getInstance().eventBus.register(this);
	}

	/**
	 * 显示加载
	 */
	public void showLoading(String msg) {
		// Needs an attached activity, since every dialog check and the dialog's context come from
		// getActivity.
		if (!getActivity().isFinishing() && loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
		}

		if (!getActivity().isFinishing()) {
			// Skipping show when the dialog is already visible lets a repeated loading event just
			// update the text.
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
		if (!getActivity().isFinishing() && loadingDialog != null) {
			loadingDialog.cancel();
		}
	}

	public void onEvent(HideLoadingEvent status) {
		dismissLoading();
	}

	/**
	 * 如果{@link MutablePayload}有值，则显示特定加载窗{@link #showLoading(String)}；否则显示默认加载
	 * {@link #showLoadingDefault()}
	 */
	public void onEvent(MutablePayload status) {
		// A null text shows the default empty label; a non-null one, e.g. "Loading", is passed
		// through unchanged.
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
		// Null text falls back to the generic server error string.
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
	public void onResume() {
		super.onResume();
		// onCreate has already registered before the first onResume, so this check avoids
		// registering twice.
		if (!MyApplication_.getInstance().eventBus.isRegistered(this)) {
			MyApplication_.getInstance().eventBus.register(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MyApplication_.getInstance().eventBus.unregister(this);
	}
}
