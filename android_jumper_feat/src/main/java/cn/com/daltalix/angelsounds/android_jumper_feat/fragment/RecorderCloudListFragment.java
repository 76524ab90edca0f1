/*
 * Lists the user's cloud recordings ten per page in a pull-to-refresh list, plays one on tap, and
 * deletes one after a long-press confirmation. A pull-down resets pageNo to 1 and replaces the
 * list, while a pull-up raises pageNo and appends. Answers arrive through the Volley listener
 * classes, which update recordings and the adapter and post status events on the application's
 * event bus. listView must be set before onActivityCreated runs; RecorderCloudListFragment_ finds
 * it when the view is created.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MyApplication_;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.PlayRecorderWavActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.adapter.CloudRecorderAdapter;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.CloudRecorderInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.LoadFinishedEvent;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.MutablePayload;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.NetworkErrorEvent;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.TextPayload;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.TimeoutEvent;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.FileCache;
import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecorderCloudListFragment extends Fragment {
    PullToRefreshListView listView;
    ListView listViewContent;
    /**
     * Page last requested. It starts at 1, and the answer reads it to decide between replacing and
     * appending.
     */
    int pageNo = 1;
    CloudRecorderAdapter adapter;
    /**
     * Holds every page loaded, in the order shown.
     */
    ArrayList<CloudRecorderInfo> recordings;
    /**
     * Server id of the recording chosen by the last long-press; deleteRecord sends this value.
     */
    int selectedId = 0;
    ApiService recorderService;
    /**
     * Message box text from the last successful delete answer.
     */
    String serverMessage = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_record_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // BOTH enables pull-down and pull-up, and each fires a different method of
        // refreshListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(refreshListener);
        // The adapter is built over recordings as it is now, which is still null the first time
        // the view is created.
        adapter = new CloudRecorderAdapter(getActivity(), recordings);
        listViewContent = listView.getRefreshableView();
        listViewContent.setAdapter(adapter);
        // After 450 ms the first page is loaded only if the adapter has no rows, so a list that
        // already shows rows is not fetched again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (adapter.getCount() == 0) {
                    pageNo = 1;
                    loadRecords();
                }
            }
        }, 450);

        listViewContent.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // position - 1 maps a row to its index in recordings, so position 3 is index
                    // 2. Position 0 gives index -1, which throws and is caught below, so the press
                    // returns false.
                    selectedId = recordings.get(position - 1).id;
                    final CloudRecorderInfo info = recordings.get(position - 1);
                    // Nothing is deleted until the positive button is pressed; cancel only closes
                    // the dialog.
                    new AlertDialog.Builder(getActivity(), R.style.myDialog)
                            .setTitle(
                                    getResources().getString(
                                            R.string.record_location_delete_title))
                            .setMessage(
                                    getResources().getString(R.string.record_location_sure))
                            .setPositiveButton(
                                    getResources().getString(R.string.record_location_delete),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            deleteRecord(info);
                                        }
                                    })
                            .setNegativeButton(
                                    getResources().getString(R.string.record_location_cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                        }
                                    }).create().show();
                    // Returning true consumes the press, so no normal click follows it.
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        listViewContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    // getItemAtPosition accounts for any header rows itself, so no -1 offset is
                    // applied here.
                    CloudRecorderInfo info = (CloudRecorderInfo) parent.getItemAtPosition(position);
                    // Cache names are the text after the last '/' of each URL, so a URL ending in
                    // /r/5/a.wav gives a.wav. A value with no '/' is used whole, since lastIndexOf
                    // returns -1.
                    String rawFileName = info.raw_files.substring(info.raw_files.lastIndexOf("/") + 1);
                    String jsonFileName = info.record_files.substring(info.record_files.lastIndexOf("/") + 1);
                    // Plays from the cache when both files are already there. Otherwise it posts a
                    // message and downloads both files first.
                    if (isFileReady(rawFileName) && isFileReady(jsonFileName)) {
                        startActivity(
                                new Intent(getActivity(), PlayRecorderWavActivity_.class)
                                        .putExtra("filePath", FileCache.getCachePath(rawFileName))
                                        .putExtra("type", info.type)
                                        .putExtra("jsonPath", FileCache.getCachePath(jsonFileName))
                                        .putExtra("moveTimes", info.fetal_move_times)
                                        .putExtra("addTime", info.add_time));
                    } else {
                        // This notice is paired with the LoadFinishedEvent that startPlayback
                        // posts once both downloads have returned.
                        MyApplication_.getInstance().eventBus
                                .post(new MutablePayload(getResources().getString(
                                        R.string.record_upload_f)));
                        openRecord(rawFileName, info.raw_files, jsonFileName,
                                info.record_files, info.fetal_move_times, info.add_time, info.type);
                    }

                } catch (Exception e) {
                    // Any failure, such as a null raw_files or record_files field, is only
                    // printed, so the tap does nothing.
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * A zero-length file counts as missing, so an empty file left in the cache is downloaded
     * again.
     */
    boolean isFileReady(String fileName) {
        File file = new File(FileCache.getCachePath(fileName));
        if (file.exists() && file.length() > 0) {
            return true;
        }
        return false;
    }

    void completeRefresh() {
        // An answer may come after the user has left the list, when its view is gone.
        if (listView != null) {
            listView.onRefreshComplete();
        }
    }

    /**
     * Sends the delete for selectedId with the user id as text, then removes info from recordings
     * right away without waiting for the answer. The adapter is given the shortened list only when
     * DeleteResponseListener sees msg 1. remove(Object) takes out the first equal element.
     */
    void deleteRecord(CloudRecorderInfo info) {
        recorderService.deleteCloudRecorder(selectedId,
                MyApplication_.getInstance().getUserInfo().getId() + "",
                new DeleteResponseListener());
        recordings.remove(info);
    }

    /**
     * Downloads the raw file, then the record file, through FileCache, and starts playback with
     * the paths it returns.
     */
    void openRecord(String rawFileName, String rawFileUrl, String jsonFileName, String jsonFileUrl, int moveTimes, String addTime, int type) {
        String filePath = FileCache.downloadFile(getActivity(), rawFileName, rawFileUrl);
        String jsonPath = FileCache.downloadFile(getActivity(), jsonFileName, jsonFileUrl);
        startPlayback(filePath, jsonPath, moveTimes, addTime, type);
    }

    /**
     * Opens the player with the same five extras that the cached branch in the item click uses.
     */
    void startPlayback(String filePath, String jsonPath, int moveTimes, String addTime, int type) {
        MyApplication_.getInstance().eventBus.post(new LoadFinishedEvent());
        MyApplication_.getInstance().showToast(R.string.record_upload_c);
        startActivity(
                new Intent(getActivity(), PlayRecorderWavActivity_.class)
                        .putExtra("filePath", filePath)
                        .putExtra("jsonPath", jsonPath)
                        .putExtra("type", type)
                        .putExtra("moveTimes", moveTimes)
                        .putExtra("addTime", addTime));
    }

    /**
     * A pull-down restarts at page 1 and replaces the list; a pull-up asks for the next page and
     * appends it.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            pageNo = 1;
            loadRecords();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // pageNo is raised before the request; ErrorResponseListener lowers it again, so the
            // next pull-up asks for the same page. An empty page leaves it raised.
            pageNo++;
            loadRecords();
        }
    };

    /**
     * Requests page pageNo with a page size of 10, sending the user id as text. When no user is
     * logged in, nothing is sent and the refresh indicator is stopped.
     */
    void loadRecords() {
        if (MyApplication_.getInstance().isLoggedIn()) {
            recorderService.getCloudRecorderPage(
                    MyApplication_.getInstance().getUserInfo().id + "", 10, pageNo,
                    new LoadResponseListener(), new ErrorResponseListener());
        } else {
            completeRefresh();
        }
    }

    /**
     * AuthFailureError counts as a server error, so its text comes from errorMessage.
     */
    public boolean isServerError(Object res) {
        return res instanceof ServerError || res instanceof AuthFailureError;
    }

    public boolean isNetworkError(Object res) {
        return res instanceof NetworkError || res instanceof NoConnectionError;
    }

    /**
     * Returns 'error' when the failure carries no response. Statuses 401, 404 and 422 use the
     * error's own message, and any other status, such as 500, gives 'Server downtime'.
     */
    public String errorMessage(VolleyError error) {

        String errMessage = "error";
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    errMessage = error.getMessage();
                    break;
                default:
                    errMessage = "Server downtime";
                    break;
            }
        }
        return errMessage;
    }

    /**
     * Posts exactly one event, chosen by testing the error type in the order shown, then steps
     * pageNo back and stops the refresh indicator.
     */
    public class ErrorResponseListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error instanceof TimeoutError) {
                MyApplication_.getInstance().eventBus.post(new TimeoutEvent());
            } else if (isServerError(error)) {
                MyApplication_.getInstance().eventBus
                        .post(new TextPayload(errorMessage(error)));
            } else if (isNetworkError(error)) {
                MyApplication_.getInstance().eventBus.post(new NetworkErrorEvent());
            } else if (error instanceof ParseError) {
                MyApplication_.getInstance().eventBus
                        .post(new TextPayload(MyApplication_.getInstance().getResources().getString(
                                R.string.bus_parse)));
            } else {
                MyApplication_.getInstance().eventBus
                        .post(new TextPayload(MyApplication_.getInstance().getResources().getString(
                                R.string.bus_no_response)));
            }
            // A failed load of page 3 returns pageNo to 2, while a failed load of page 1 keeps it
            // at 1.
            if (pageNo > 1) {
                pageNo--;
            }
            completeRefresh();
        }
    }

    /**
     * The checks run in order and the first match decides. With msg 1 the adapter gets recordings,
     * which deleteRecord has already shortened. A result that matches none of the checks does
     * nothing.
     */
    class DeleteResponseListener<T> implements Response.Listener<T> {
        @SuppressWarnings("unchecked")
        @Override
        public void onResponse(T response) {
            Result<List<CloudRecorderInfo>> handledLists = (Result<List<CloudRecorderInfo>>) response;
            if (AppUtil.isResultNull(handledLists)) {
                MyApplication_
                        .getInstance()
                        .eventBus
                        .post(new TextPayload(MyApplication_.getInstance().getResources().getString(
                                R.string.bus_no_server)));
            } else if (handledLists.msg == 1) {
                serverMessage = handledLists.msgbox;
                refreshAdapter();
            } else if (AppUtil.isResultDataNull(handledLists)) {
                MyApplication_.getInstance().eventBus
                        .post(new TextPayload(handledLists.msgbox));
            } else if (AppUtil.isResultDataEmpty(handledLists)) {
                MyApplication_.getInstance().eventBus
                        .post(new LoadFinishedEvent());
            }
        }

    }

    /**
     * Gives the adapter the current recordings; RecorderCloudListFragment_ runs this on the main
     * thread.
     */
    void refreshAdapter() {
        adapter.setData(recordings);
    }

    /**
     * Null results and null data only post a text. An empty page posts a different text for page 1
     * than for later pages, plus LoadFinishedEvent.
     */
    class LoadResponseListener<T> implements Response.Listener<T> {
        boolean ready = true;

        public LoadResponseListener() {

        }

        @SuppressWarnings("unchecked")
        @Override
        public void onResponse(T response) {
            Result<CloudRecorderInfo> handledLists = (Result<CloudRecorderInfo>) response;
            if (AppUtil.isResultNull(handledLists)) {
                MyApplication_
                        .getInstance()
                        .eventBus
                        .post(new TextPayload(MyApplication_.getInstance().getResources().getString(
                                R.string.bus_no_response)));
            } else if (AppUtil.isResultDataNull(handledLists)) {
                MyApplication_.getInstance().eventBus
                        .post(new TextPayload(handledLists.msgbox));
            } else if (AppUtil.isResultDataEmpty(handledLists)) {
                if (pageNo == 1) {
                    MyApplication_
                            .getInstance()
                            .eventBus
                            .post(new TextPayload(
                                    MyApplication_.getInstance().getResources().getString(
                                            R.string.record_push_nodata)));
                } else {
                    MyApplication_
                            .getInstance()
                            .eventBus
                            .post(new TextPayload(
                                    MyApplication_.getInstance().getResources()
                                            .getString(
                                                    R.string.record_push_no_more_data)));
                }
                MyApplication_.getInstance().eventBus
                        .post(new LoadFinishedEvent());

            } else {
                if (pageNo == 1) {
                    // Page 1 makes the returned list itself the new recordings, dropping every
                    // earlier page.
                    recordings = handledLists.data;
                    adapter.setData(recordings);
                } else {
                    // Later pages are appended to recordings and passed to the adapter separately;
                    // recordings is non-null here once a page-1 load has succeeded.
                    recordings.addAll(handledLists.data);
                    adapter.addData(handledLists.data);
                }
                MyApplication_.getInstance().eventBus
                        .post(new LoadFinishedEvent());
            }
            // Runs for every branch, so the indicator stops even when nothing was loaded.
            completeRefresh();
        }
    }

}
