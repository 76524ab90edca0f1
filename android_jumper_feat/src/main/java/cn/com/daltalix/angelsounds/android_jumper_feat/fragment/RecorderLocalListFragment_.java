/*
 * Supplies what the parent fragment expects. In onCreate it registers itself for view changes and
 * obtains the API service, the database helper and the Recorders DAO. After the view is created,
 * onViewChanged binds the upload button to upload, a tap on a row to play and a long press to
 * delete. refreshList, removeRecorder and onUploadProgress are moved onto the UI thread, while
 * deleteRecorder and uploadFiles run through BackgroundExecutor. So the parent's upload loop and
 * database writes run off the main thread, and its list updates return to the UI thread. The
 * database helper is released in onDestroy.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Recorders;
import cn.com.daltalix.angelsounds.android_jumper_feat.db.DBHelper;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.CachedApiService;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecorderLocalListFragment_ extends RecorderLocalListFragment implements HasViews, OnViewChangedListener {
	private View rootView;

	private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

	private DBHelper dbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The swap makes the registration in initDependencies attach to this instance's helper.
		// The previous notifier is restored afterwards.
		OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
		initDependencies(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousHelper);
	}

	public View findViewById(int id) {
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
		// The view references are cleared along with the view; onViewChanged binds them again the
		// next time a view is created.
		this.listView = null;
		this.uploadButton = null;
	}

	private void initDependencies(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		service = CachedApiService.getInstance(this.getActivity());
		// Obtaining the helper is paired with OpenHelperManager.releaseHelper in onDestroy.
		dbHelper = OpenHelperManager.getHelper(this.getActivity(), DBHelper.class);
		try {
			dao = dbHelper.getDao(Recorders.class);
		} catch (SQLException e) {
			Log.e("RecorderLocalListFragment_", "Could not create DAO Daorecorders", e);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Calls onViewChanged on this fragment, the listener registered in initDependencies, once
		// the views can be found.
		this.annotationHelper.notifyViewChanged((HasViews) this);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews finder) {
		this.listView = (ListView) finder.internalFindViewById(R.id.listView);
		this.uploadButton = (ImageButton) finder.internalFindViewById(R.id.local_upload);
		// The null checks allow layouts that lack either id.
		if (this.uploadButton != null) {
			this.uploadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					RecorderLocalListFragment_.this.uploadRecorders();
				}
			});
		}
		if (this.listView != null) {
			this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					RecorderLocalListFragment_.this.playRecorder(position);
				}
			});
			this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					RecorderLocalListFragment_.this.confirmDelete(position);
					// Returning true consumes the long press, so the row's click does not also
					// start playback.
					return true;
				}
			});
		}
	}

	@Override
	void refreshList() {
		// Hands the parent call to the main thread, because uploadFiles calls refreshList from a
		// background task.
		UiThreadExecutor.runTask("", new Runnable() {
			public void run() {
				RecorderLocalListFragment_.super.refreshList();
			}
		} , 0);
	}

	@Override
	void removeRecorder(final Recorders remove) {
		UiThreadExecutor.runTask("", new Runnable() {
			public void run() {
				RecorderLocalListFragment_.super.removeRecorder(remove);
			}
		} , 0);
	}

	@Override
	void onUploadProgress(final int progressIndex, final int sourceProgress) {
		UiThreadExecutor.runTask("", new Runnable() {
			public void run() {
				RecorderLocalListFragment_.super.onUploadProgress(progressIndex, sourceProgress);
			}
		} , 0);
	}

	@Override
	void deleteRecorder(final Recorders recorder) {
		// Runs the DAO delete off the main thread; the parent then calls removeRecorder, which
		// this class sends back to the UI thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			public void execute() {
				try {
					RecorderLocalListFragment_.super.deleteRecorder(recorder);
				} catch (Throwable e) {
					// Any Throwable is passed to the thread's default uncaught-exception handler
					// rather than being lost inside the executor.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void uploadFiles() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			public void execute() {
				try {
					RecorderLocalListFragment_.super.uploadFiles();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Releases the helper before the parent's onDestroy; the reference is then cleared.
		OpenHelperManager.releaseHelper();
		dbHelper = null;
		super.onDestroy();
	}
}
