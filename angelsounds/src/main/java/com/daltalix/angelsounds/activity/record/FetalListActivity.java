/*
 * Lists fetal heart-rate monitor records, combining those stored in RecordDb with pages fetched
 * from the server, and lets the user upload, delete, play or open a PDF report for each one. The
 * subclass calls initViews once the layout is set. initViews creates the records list shared with
 * RecordAdapter and starts a refresh; after that, onRefresh, fetchRecords and refreshList change
 * that same list and notify the adapter. pageIndex tracks the next server page. uploadView's state
 * (-1 to -4) and the top-bar button show whether records still wait for upload. An event-bus
 * message can also start an upload, and a broadcast reloads the list from the database.
 */
package com.daltalix.angelsounds.activity.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.adapter.RecordAdapter;
import com.daltalix.angelsounds.base.TopBaseActivity;
import com.daltalix.angelsounds.callback.ResultCallback;
import com.daltalix.angelsounds.manager.ActivityCollector;
import com.daltalix.angelsounds.manager.UserApi;
import com.daltalix.angelsounds.db.RecordDb;
import com.daltalix.angelsounds.download.PdfDownloadTask;
import com.daltalix.angelsounds.helper.FetalListUploader;
import com.daltalix.angelsounds.helper.RecordUploadTask;
import com.daltalix.angelsounds.modle.FhrMonitorInfo;
import com.daltalix.angelsounds.modle.PdfPathInfo;
import com.daltalix.angelsounds.util.DensityUtil;
import com.daltalix.angelsounds.util.NetworkUtil;
import com.daltalix.angelsounds.util.PendingDeletes;
import com.daltalix.angelsounds.util.ToastUtil;
import com.daltalix.angelsounds.view.dialog.ConfirmDialog;
import com.daltalix.angelsounds.view.other.RefreshableListView;
import com.daltalix.angelsounds.view.other.UploadDataView;
import com.daltalix.angelsounds.view.other.UploadDataView_;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 胎音列表
 */
public class FetalListActivity extends TopBaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RefreshableListView.OnRefreshListener {

    /**
     * Set by FetalListActivity_ from the layout before initViews runs; null until then.
     */
    RefreshableListView listView;

    RelativeLayout uploadContainer;

    /**
     * Posts refresh work from onRefresh onto the main thread after a short delay.
     */
    Handler handler = new Handler();

    @Override
    public void onEventMessage(Object eventMsg) {
        // Delivered because useEventBus returns true; this string starts the same upload as the
        // top-bar button.
        if (eventMsg instanceof String && TextUtils.equals("FetalListActivity.upload_fhr_list", (String) eventMsg)) {
            uploadAll();
        }
    }

    // 状态: -1 有未上传数据, -2 上传中, -3 上传失败, -4 已全部上传
    private UploadDataView uploadView;

    /**
     * The same list object is given to RecordAdapter, so it is changed only in place (clear,
     * addAll, remove), followed by notifyDataSetChanged.
     */
    private List<FhrMonitorInfo> records;//列表集合

    private RecordAdapter recordAdapter;

    @Override
    public void initTopBar() {

        setTopTitle(R.string.record_list_title);
        showLeftButton();
        setRightButton(R.mipmap.nav_btn_updown, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadAll();
            }
        });
        // Stays disabled until updateUploadState finds records waiting for upload.
        setRightButtonEnabled(false);

    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    void initViews() {
        //展示上传栏
        uploadView = UploadDataView_.build(activity, uploadContainer, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadAll();
            }
        });
        uploadContainer.addView(uploadView);
        listView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));
        listView.setDividerHeight(DensityUtil.dp2px(this, 6));
        listView.setOnRefreshListener(this);
        listView.setPullState(1000);
        records = new ArrayList<FhrMonitorInfo>();
        recordAdapter = new RecordAdapter(this, records);
        recordAdapter.setOnUploadClickListener(new RecordAdapter.OnUploadClickListener() {
            @Override
            public void onUploadClick(FhrMonitorInfo record) {
                uploadRecord(record);
            }
        });
        recordAdapter.setOnReportClickListener(new RecordAdapter.OnReportClickListener() {
            @Override
            public void onReportClick(FhrMonitorInfo record) {
                viewReport(record);
            }
        });
        listView.setAdapter(recordAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        listView.startRefresh();//下拉刷新
    }

    private void uploadRecord(final FhrMonitorInfo record) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.show(R.string.network_error_string);
            return;
        }
        // State -2 means an upload is running; a second tap is ignored until the callback sets
        // another state.
        if (-2 != uploadView.getState()) {
            uploadView.setState(-2);
            new RecordUploadTask(activity, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    if (result != null) {
                        // refreshList(true) sets the state from the database: -1 while other
                        // records still wait for upload, else -4.
                        refreshList(true);
                    } else {
                        uploadView.setState(-3);
                    }
                }
            }).execute(record);
        }
    }

    /**
     * Works in two steps. The server gives the report's PDF location for the record id, then
     * PdfDownloadTask fetches it. A non-empty local path opens FetalPDFActivity with that file as
     * data and a share URL built from the id. A null result at either step does nothing.
     */
    private void viewReport(final FhrMonitorInfo record) {
        UserApi.getPdfPath(record.getId(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    PdfPathInfo pdfInfo = (PdfPathInfo) result;
                    PdfDownloadTask downloadTask = new PdfDownloadTask(pdfInfo.pdfPath, 1003, new ResultCallback() {
                        @Override
                        public void onResult(Object path) {
                            KLog.d(path);
                            String pdfPath = (String) path;
                            if (!TextUtils.isEmpty(pdfPath)) {
                                String shareurl = "http://share.example/anglesound/share/heartrate?id=" + record.getId();

                                startActivity(new Intent(activity, FetalPDFActivity.class).putExtra("shareurl",shareurl).setData(Uri.parse(pdfPath)).setAction(Intent.ACTION_VIEW));
                            }
                        }
                    });
                    downloadTask.download();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Online, the first page starts the list again with the local records and then a server
        // page; a pull up adds the next server page. Offline, it shows the full local list and
        // stops paging.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    if (pageIndex == 1) { records.clear(); loadLocalRecords(); } else fetchRecords(false);
                } else {
                    showOffline();
                }
            }
        }, 10);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //查看波形
        FhrMonitorInfo record = (FhrMonitorInfo) adapterView.getItemAtPosition(i);
        // Opens playback of the tapped record by its add time and id.
        FetalPlayActivity_.intent(activity).setAddTime(record.getAddTime()).setId(record.getId()).start();

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        //删除
        FhrMonitorInfo record = (FhrMonitorInfo) adapterView.getItemAtPosition(i);
        confirmDelete(record);
        // Returning true consumes the long press so it is not also handled as a click.
        return true;
    }


    /**
     * The record is removed from the database and the list at once, whatever the server does. When
     * offline, or when the server call reports null, its id is queued in PendingDeletes.
     */
    private void confirmDelete(final FhrMonitorInfo record) {
        new ConfirmDialog(activity)
                .setTitleRes(R.string.record_location_delete_title)
                .setConfirmText(R.string.record_location_sure)
                .setPositiveListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onClick() {
                        if (!NetworkUtil.isNetworkAvailable(activity)) {
                            PendingDeletes.add(record.getId());
                        } else {
                            UserApi.deleteRecord(record.getId(), new ResultCallback() {
                                @Override
                                public void onResult(Object result) {
                                    if (result == null) {
                                        PendingDeletes.add(record.getId());
                                    }
                                }
                            });
                        }

                        RecordDb.getInstance().deleteRecord(record);

                        records.remove(record);
                        recordAdapter.notifyDataSetChanged();
                    }
                }).showDialog();
    }

    /**
     * Pages hold 10 records: a full page advances pageIndex, while a shorter page or a failure
     * ends paging with state 1003. For example, page 1 with 10 results moves on to page 2; page 2
     * with 4 results leaves pageIndex at 2 and stops. Results are saved to RecordDb and appended
     * to the list; cache is passed through to UserApi.
     */
    private void fetchRecords(boolean cache) {
        UserApi.getRecords(cache, pageIndex, new ResultCallback() {

            @Override
            public void onResult(Object result) {
                // Completes the refresh first, so the pull indicator stops even on failure.
                listView.setOnRefreshComplete();
                if (result != null) {
                    List<FhrMonitorInfo> rs = (List<FhrMonitorInfo>) result;
                    RecordDb.getInstance().saveRecords(rs);
                    records.addAll(rs);
                    if (rs.size() < 10)
                        listView.setPullState(1003);
                    else
                        pageIndex++;
                } else {
                    listView.setPullState(1003);
                }
                updateEmptyView();
            }
        });
    }

    /**
     * Rebuilds the list from every record in the database. With checkState true, the scan stops at
     * the first record still to upload and sets the upload state from that.
     */
    private void refreshList(boolean checkState) {
        records.clear();

        List<FhrMonitorInfo> tempRecords = RecordDb.getInstance().getAllRecords();
        KLog.d("---------------------------获取本地胎监数据 " + tempRecords.size());
        boolean unUploadExist = false;
        if (checkState) {
            for (FhrMonitorInfo info : tempRecords) {
                if (info.unUpload()) {
                    unUploadExist = true;
                    break;
                }
            }
            updateUploadState(unUploadExist);
        }
        records.addAll(tempRecords);
        updateEmptyView();
    }

    /**
     * Pending records enable the upload button and show -1; none disables it and shows -4.
     */
    private void updateUploadState(boolean unUploadExist) {
        if (unUploadExist) {
            setRightButtonEnabled(true);
            uploadView.setState(-1);
        } else {
            setRightButtonEnabled(false);
            uploadView.setState(-4);
        }
    }

    private void updateEmptyView() {
        recordAdapter.notifyDataSetChanged();
        if (records.size() == 0) {

            // The empty view's retry calls fetchRecords(true) with the current pageIndex and
            // appends to the empty list.
            showNoDataView(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fetchRecords(true);
                }
            });
        } else {
            hideNoDataView();
        }
    }

    /**
     * Next server page to request, starting at 1; only fetchRecords changes it, adding one after a
     * full page.
     */
    private int pageIndex = 1;

    private void uploadAll() {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.show(R.string.network_error_string);
            return;
        }
        if (-2 != uploadView.getState()) {
            uploadView.setState(-2);
            // The callback maps the outcome to a state: null means failure (-3); 0 gives -1; 1
            // keeps -2 and reloads the list without rechecking; any other value reloads and
            // recomputes the state from the database.
            FetalListUploader.uploadAll(activity, false, new ResultCallback() {
                @Override
                public void onResult(Object o) {
                    if (o == null) {
                        KLog.d("-----------上传失败");
                        uploadView.setState(-3);
                    } else if (o instanceof Integer && (Integer) o == 0) {
                        uploadView.setState(-1);
                    } else if (o instanceof Integer && (Integer) o == 1) {
                        uploadView.setState(-2);
                        refreshList(false);
                    } else {
                        refreshList(true);
                    }
                }
            });
        }
    }

    /**
     * Offline, the full local list is shown, the refresh ends and paging stops.
     */
    private void showOffline() {
        refreshList(true);
        listView.setOnRefreshComplete();
        listView.setPullState(1003);

    }

    private void loadLocalRecords() {
        // Any record returned by queryRecords(true) marks uploads as pending; a null result leaves
        // the state unchanged. The first server page is fetched in every case.
        List<FhrMonitorInfo> tempRecords = RecordDb.getInstance().queryRecords(true);
        if (tempRecords != null) {
            updateUploadState(!tempRecords.isEmpty());
            records.addAll(tempRecords);
        }
        fetchRecords(false);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Tells the shared ActivityCollector whether this screen is in the background; onResume
        // clears the flag.
        ActivityCollector.getInstance().setPaused(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityCollector.getInstance().setPaused(false);
    }




    /**
     * Any broadcast with this action reloads the list from the database and recomputes the upload
     * state.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FetalListActivity.update_fhr_list")) {
                refreshList(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(updateReceiver, new IntentFilter("FetalListActivity.update_fhr_list"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

}
