/*
 * Lists the current user's push messages in a pull-to-refresh list whose pull gesture is turned
 * off. Once the views are bound, initViews sets the title, styles the inner ListView, attaches the
 * adapter and click handler, then requests the messages with a PushMsgListener. The listener sorts
 * each reply into no result, no data, empty data or data. It reports the first three as text on
 * the application event bus and loads the adapter in the last. Tapping a row opens the detail
 * screen with that row's id.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.Reserved;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.TextPayload;
import cn.com.daltalix.angelsounds.android_jumper_feat.adapter.PushMsgAdapter;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseActivity;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.PushMsgInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;
import com.android.volley.Response;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class MsgListActivity extends TopBaseActivity {

    PullToRefreshListView listView;

    ListView innerListView;
    PushMsgAdapter adapter;

    ApiService msgService;

    ArrayList<PushMsgInfo> msgList;

    void initViews(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.setTranslucentStatusBar(true,this);
        }
        initTitle();
        initListView();
        loadMsgList();
    }

    void initTitle(){
        setBackButton();
        setTitleText(R.string.title_4);
    }

    void initListView(){
        adapter = new PushMsgAdapter(this,msgList);

        // With pulling off, the list loads only when initViews runs, yet onResponse still calls
        // onRefreshComplete on every reply.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        innerListView = listView.getRefreshableView();
        innerListView.setDivider(new ColorDrawable(getResources().getColor(R.color.top_bg)));
        innerListView.setDividerHeight(AppUtil.dpToPx(this, 1.0F));
        // Header dividers are off, so only rows are separated by the top_bg coloured divider.
        innerListView.setHeaderDividersEnabled(false);
        innerListView.setAdapter(adapter);

        setItemClickListener();
    }

    void loadMsgList(){
        // The user id comes from the application singleton's current user info. The name tags the
        // request, and false is stored as showLoading.
        msgService.getPushMsgById(MyApplication_.getInstance().getUserInfo().id,
                new PushMsgListener("get_user_push_msg_list", false));
    }

    /**
     * The type parameter is unchecked: onResponse casts whatever arrives to Result, so any other
     * response type fails with a ClassCastException.
     */
    class PushMsgListener<T> implements Response.Listener<T> {
        String requestName;
        /**
         * The true default never survives, because the only constructor overwrites it.
         */
        boolean showLoading = true;

        public PushMsgListener(String requestName, boolean showLoading) {
            this.requestName = requestName;
            this.showLoading = showLoading;
        }

        @Override
        public void onResponse(T response) {
            Result result = (Result) response;
            // The checks run in order, so a null result never reaches the data checks, and null
            // data is told apart from an empty list. Null shows the server-unavailable text, null
            // data shows the server's msgbox, and empty shows the no-data text.
            if (AppUtil.isResultNull(result)) {
                MyApplication_.getInstance().eventBus.post(new TextPayload(getResources().getString(R.string.bus_no_server)));
            } else if (AppUtil.isResultDataNull(result)) {
                MyApplication_.getInstance().eventBus.post(new TextPayload(result.msgbox));
            } else if (AppUtil.isResultDataEmpty(result)) {
                MyApplication_.getInstance().eventBus.post(new TextPayload(getResources().getString(R.string.record_push_nodata)));
                // A Reserved event goes out only for the empty and filled outcomes, never for the
                // two failure ones.
                MyApplication_.getInstance().eventBus.post(new Reserved());
            } else {
                // The whole data list goes to the adapter as it is; its items are not checked here
                // to be PushMsgInfo.
                adapter.setData(result.data);
                MyApplication_.getInstance().eventBus.post(new Reserved());
            }
            // Runs for every outcome, so the list leaves its refreshing state even when the reply
            // failed.
            listView.onRefreshComplete();
        }
    }

    void setItemClickListener(){
        innerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item comes from the parent and is cast to PushMsgInfo. Its id goes
                // out as msg_id with no push flag, so the detail screen only finishes when closed.
                PushMsgInfo info = (PushMsgInfo)parent.getItemAtPosition(position);
                startActivity(new Intent(MsgListActivity.this,MsgDetialActivity_.class)
                .putExtra("msg_id",info.id));
            }
        });
    }

    /**
     * Left empty because this screen's list reply arrives through PushMsgListener.
     */
    @Override
    public void handleResult(Result<?> result) {

    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }
    @Override
    public boolean isSoftInputEnabled()
    {
        return true;
    }
}
