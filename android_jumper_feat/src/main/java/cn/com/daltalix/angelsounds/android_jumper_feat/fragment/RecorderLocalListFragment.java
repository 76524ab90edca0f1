/*
 * Lists recordings stored in a local ORMLite table, newest id first, and lets the user play,
 * delete or upload them. The DAO and the views are supplied by the RecorderLocalListFragment_
 * subclass. Uploading runs through the app event bus: the button posts "upload", which onEvent
 * receives only while the fragment is registered, from onResume to onPause. startUpload then
 * collects records whose state is 0 or 2 into pendingRecorders, and uploadFiles sends them one
 * after another. Each record ends at state 1 on success or 0 on failure, and progress and results
 * are reported as bus posts.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.LoginActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MyApplication_;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.PlayRecorderWavActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.adapter.RecorderAdapter;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Recorders;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.MutablePayload;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.Reserved;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.TextPayload;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.UploadProgress;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.JumperApi;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.UploadUtil;

import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本地音波记录列表
 * 
 */
public class RecorderLocalListFragment extends Fragment {

	ListView listView;
	ImageButton uploadButton;
	Dao<Recorders, Integer> dao;
	/**
	 * Stays null until the delayed load succeeds; the adapter is first built with this null value.
	 */
	List<Recorders> recorders;
	List<Recorders> pendingRecorders;
	ApiService service;
	RecorderAdapter adapter;

	/**
	 * A single payload object is reused for every progress post, with only its text changed each
	 * time.
	 */
	MutablePayload uploadMessage;
	/**
	 * Null until the first startUpload; onUploadProgress catches the failure if it runs before
	 * then.
	 */
	Set<Integer> uploadIds = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_local_record_list, container, false);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The recorders list is still null here, because loading is only posted below with a 450
		// ms delay.
		adapter = new RecorderAdapter(getActivity(), recorders);
		listView.setAdapter(adapter);
		// 延迟一段时间后加载数据
		new Handler().postDelayed(new Runnable() {
			public void run() {
				loadRecorders();
			}
		}, 450);
		uploadMessage = new MutablePayload();
		pendingRecorders = new ArrayList<>();
	}

	void uploadRecorders() {
		// Does not upload directly. The post comes back through onEvent, so it has an effect only
		// while this fragment is registered on the bus.
		MyApplication_.getInstance().eventBus.post("upload");
	}

	void loadRecorders() {
		try {
			// Passing false sorts descending, so the highest id comes first. On SQLException,
			// recorders keeps its previous value, which is null on the first load, and nothing is
			// refreshed.
			recorders = dao.queryBuilder().orderBy("id", false).query();
		} catch (SQLException e) {
			Log.d("Morgan", "获取本地数据失败", e);
		}
		if (null != recorders) {
			MyApplication_.getInstance().eventBus.post("getData");
			refreshList();
		}
	}

	void refreshList() {
		adapter.setData(recorders);
	}

	void playRecorder(int index) {
		// The position maps straight into recorders because the adapter is fed this same list.
		Recorders r = recorders.get(index);
		Intent intent = new Intent(getActivity(), PlayRecorderWavActivity_.class).putExtra("filePath", r.path).putExtra("type", r.type).putExtra("jsonPath", r.dataFilePath)
				.putExtra("moveTimes", r.fetal_move_count).putExtra("addTime", r.addTime).putExtra("FmJson", r.json);
		startActivity(intent);
	}

	@SuppressLint("NewApi")
	void confirmDelete(int index) {
		// Captured as final so the dialog deletes this exact record even if the list changes
		// before the button is pressed.
		final Recorders r = recorders.get(index);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.myDialog);

		builder.setTitle(getResources().getString(R.string.record_location_delete_title)).setMessage(getResources().getString(R.string.record_location_sure))
				.setPositiveButton(getResources().getString(R.string.record_location_delete), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteRecorder(r);
					}
				}).setNegativeButton(getResources().getString(R.string.record_location_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create().show();
	}

	void onUploadProgress(int progressIndex, int sourceProgress) {
		try {
			// For example, progressIndex 2 with 5 selected ids gives "2/5" followed by the
			// record_file_upload string.
			uploadMessage.setText(progressIndex + "/" + uploadIds.size() + getString(R.string.record_file_upload));
			MyApplication_.getInstance().eventBus.post(uploadMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void deleteRecorder(Recorders recorder) {
		try {
			// A failed delete is only printed; the record is still removed from the list below.
			dao.delete(recorder);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		removeRecorder(recorder);
	}

	void removeRecorder(Recorders remove) {
		recorders.remove(remove);
		adapter.setData(recorders);
	}

	/**
	 * Receives every String posted on the bus, including this class's own "getData", but acts only
	 * on "upload". A logged-out user is sent to the login screen instead.
	 */
	public void onEvent(String s) {
		if ("upload".equals(s)) {
			if (MyApplication_.getInstance().isLoggedIn()) {
				startUpload();
			} else {
				startActivity(new Intent(getActivity(), LoginActivity_.class));
			}
		}
	}

	void startUpload() {
		// State 0 marks a failed or never-tried upload, 2 an upload in progress and 1 a success,
		// as set in uploadFiles. Selecting 0 and 2 therefore retries anything not yet finished.
		uploadIds = new HashSet<>();
		pendingRecorders.clear();
		// If recorders is still null, the loop throws; the exception is caught and the null check
		// below shows the toast instead.
		try {
			for (Recorders r : recorders) {

				if (r.state == 0 || r.state == 2) {
					uploadIds.add(r.id);
					pendingRecorders.add(r);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != recorders && !recorders.isEmpty()) {
			if (uploadIds.size() == 0) {
				MyApplication_.getInstance().showToast(R.string.record_upload);
			} else {
				// Posts the shared progress payload once before any file is sent.
				MyApplication_.getInstance().eventBus.post(uploadMessage);
				uploadFiles();
			}
		} else {
			MyApplication_.getInstance().showToast(R.string.record_upload);
		}
	}

	void uploadFiles() {
		// Records are sent one at a time, and the list is refreshed before and after each one.
		for (int i = 0; i < pendingRecorders.size(); i++) {
			try {
				if (pendingRecorders.get(i).state != 1) {
					String fileName = pendingRecorders.get(i).path;
					File soundFile = new File(fileName);
					Log.d("Morgan", "sourceList.get(i).dataFilePath---->" + pendingRecorders.get(i).dataFilePath);
					File jsonFile = new File(pendingRecorders.get(i).dataFilePath);

					// The record is marked in progress in memory before the upload starts; only a
					// success is written to the database.
					pendingRecorders.get(i).state = 2;
					refreshList();

					Map fileMap = new HashMap<>();
					fileMap.put("fetal_move", pendingRecorders.get(i).json);

					// The upload name is the file name up to its first dot, so "a.b.wav" gives
					// "a". A name with no dot makes indexOf return -1, substring throws, and the
					// outer catch leaves that record at state 2.
					Result result = UploadUtil.upload(soundFile, jsonFile,
							JumperApi.uploadHeartRate("" + MyApplication_.getInstance().getUserInfo().id, soundFile.getName().substring(0, soundFile.getName().indexOf(".")),
									AppUtil.toStandardDateTime(pendingRecorders.get(i).addTime), pendingRecorders.get(i).average, pendingRecorders.get(i).type, pendingRecorders.get(i).fetal_move_count), fileMap,
							new UploadProgressCallback(i));

					// A missing response and an empty result data both reset the record to 0. They
					// differ only in the message posted: a fixed string, or the server's msgbox.
					if (AppUtil.isResultNull(result)) {
						MyApplication_.getInstance().eventBus.post(new TextPayload(getResources().getString(R.string.bus_no_response)));
						pendingRecorders.get(i).state = 0;
					} else {
						if (AppUtil.isResultDataNull(result)) {
							pendingRecorders.get(i).state = 0;
							MyApplication_.getInstance().eventBus.post(new TextPayload(result.msgbox));
						} else {
							try {
								// Reserved is posted only when the last pending record succeeds; a
								// failure on the last record sends nothing.
								if (i == pendingRecorders.size() - 1) {// 最后一个文件上传完成时发出通知
									MyApplication_.getInstance().eventBus.post(new Reserved());
								}
								pendingRecorders.get(i).state = 1;
								dao.update(pendingRecorders.get(i));
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}
					refreshList();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Turns raw byte progress for one pending record into a percentage. For example, 512 of 2048
	 * bytes gives 25. The file length is read once, when the callback is created.
	 */
	class UploadProgressCallback implements UploadProgress.ProgressListener {

		public int progressIndex;
		long fileLength;

		public UploadProgressCallback(int progressIndex) {
			this.progressIndex = progressIndex;
			fileLength = new File(pendingRecorders.get(progressIndex).path).length();
		}

		@Override
		public void onProgress(long sourceProgress) {
			// The stored index is zero-based, so the first file reports as 1 in the "n/total"
			// text.
			onUploadProgress(progressIndex + 1, (int) ((sourceProgress * 1.0f / fileLength) * 100));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MyApplication_.getInstance().eventBus.unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration is paired with the unregister in onPause, so bus events posted while paused
		// are not delivered here.
		MyApplication_.getInstance().eventBus.register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
