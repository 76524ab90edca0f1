/*
 * Shows guidance for finding the baby's heartbeat. initViews sets up the title bar and asks the
 * API service for the content. handleResult takes the reply, shows its image and splits its text
 * into list rows. Once a reply has arrived, tapping the image or the play view opens its video URL
 * in an outside viewer.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.adapter.ItemListAdapter;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseActivity;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.FindFHRinfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

/**
 * 寻找宝宝心跳
 */
public class FindfetalheartActivity extends TopBaseActivity {

    ListView listView;

    ImageView center;

    ApiService heartService;

    private ItemListAdapter adapter;
    /**
     * Stays null until a successful reply arrives; onButtonClick checks it so it can ask the user
     * to wait.
     */
    FindFHRinfo fhrInfo = null;

    // called by FindfetalheartActivity_ once the views are bound
    void initViews() {
        setTitleText(R.string.find_detal_title);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            AppUtil.setTranslucentStatusBar(true, this);
        }
        setBackButton();
        loadData();
    }

    void loadData() {
        // Only sends the request; the content arrives later through handleResult.
        heartService.getFindFhr();
    }

    // runs on the UI thread via FindfetalheartActivity_
    void showImage(String url) {
        // The image is cached in memory and on disk, so reopening the screen does not need to
        // download it again.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(url, center, options);
    }

    void showList(String[] arr) {
        // Each call builds a new adapter that replaces any earlier list; the swing wrapper
        // animates rows in from the bottom.
        adapter = new ItemListAdapter(this, arr);
        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(listView);
        listView.setAdapter(animationAdapter);
    }

    void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.center:
            case R.id.play:
                // With no reply yet, the user only gets a toast; a reply with an empty video URL
                // does nothing.
                if (fhrInfo == null)
                    MyApplication_.getInstance().showToast(R.string.babyinfo_video);
                else {
                    if (!TextUtils.isEmpty(fhrInfo.videoUrl)) {
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        // Setting only a MIME type lets any installed video player take the URL.
                        String type = "video/*";
                        Uri uri = Uri.parse(fhrInfo.videoUrl);
                        it.setDataAndType(uri,type);
                        startActivity(it);
                    }
                }

                break;
        }
    }

    @Override
    public void handleResult(Result<?> result) {
        // msg 1 means success; any other value is ignored and the screen stays empty. Only the
        // first element of data is read.
        if (result.msg == 1) {
            fhrInfo = (FindFHRinfo) result.data.get(0);
            if (fhrInfo != null) {
                showImage(fhrInfo.imgUrl);
                if (fhrInfo.content.length() > 0) {
                    String subString = AppUtil.toHalfWidth(fhrInfo.content);
                    // The pipe is escaped because split takes a regex: a bare | would split
                    // between every character. For example, "Lie still|Apply gel" gives two rows.
                    String[] arr = subString.split("\\|");
                    showList(arr);
                }
            }
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public boolean isSoftInputEnabled() {
        return true;
    }
}
