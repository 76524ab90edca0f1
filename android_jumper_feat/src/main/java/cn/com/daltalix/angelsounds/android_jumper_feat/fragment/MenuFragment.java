/*
 * Side menu list that swaps the host activity's main content fragment and reacts to an app-version
 * check result. A click maps the row position to a new fragment, sets the application's ready
 * flag, and hands the fragment to FragmentChangeActivity.switchFragment. handleResult compares a
 * returned version number with the installed version code, then either offers an update dialog or
 * shows a toast. The update button, or a positive click with request code 30, opens the stored
 * download address. The host must be a FragmentChangeActivity, since onAttach casts to it.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.FragmentChangeActivity;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MyApplication_;
import cn.com.daltalix.angelsounds.android_jumper_feat.adapter.LeftTitleAdapter;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.FragmentBase;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.DeviceInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.VersionInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.MenuItems;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.List;

public class MenuFragment extends FragmentBase
        implements ISimpleDialogListener {

    /**
     * Last fragment chosen by a click. It is kept between clicks, so it is null only until a row
     * from 0 to 4 has been chosen.
     */
    Fragment currentFragment = null;

    private FragmentChangeActivity activity;

    ApiService deviceService;

    List<DeviceInfo> deviceInfos;

    private DialogFragment dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host is not a FragmentChangeActivity; the
        // refreshState call in onListItemClick relies on this field.
        this.activity = (FragmentChangeActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setListAdapter(new LeftTitleAdapter(MenuItems.getMenuItems(getActivity()), inflater, getActivity()));
        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root.
        return inflater.inflate(R.layout.list, null);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // Rows 0 to 4 each pick one content fragment. Only row 0 sets the ready flag to true and
        // asks the activity to refresh its state; every other row clears the flag. Any other
        // position leaves currentFragment as it was, so the last chosen fragment is switched to
        // again.
        switch (position) {
            case 0:
                // The home screen is picked by whether a wired headset is connected at the moment
                // of the click.
                if (isHeadsetPlugged()) {
                    currentFragment = new HomeRecodeFragment3_();
                } else {
                    currentFragment = new HomeFragment_();
                }
                MyApplication_.getInstance().setReady(true);
                activity.refreshState();
                break;
            case 1:
                currentFragment = new RecorderListFrgment_();
                MyApplication_.getInstance().setReady(false);
                break;
            case 2:
                currentFragment = new TendencyChartFragment_();
                MyApplication_.getInstance().setReady(false);
                break;
            case 3:
                currentFragment = new BabyInfoFragment_();
                MyApplication_.getInstance().setReady(false);
                break;
            case 4:
                currentFragment = new SettingFragment_();
                MyApplication_.getInstance().setReady(false);
                break;
        }

        if (currentFragment != null)
            switchFragment(currentFragment);

    }

    /**
     * Returns without effect while the fragment is detached; otherwise it forwards to the activity
     * with -1 as the second argument.
     */
    public void switchFragment(Fragment fragment) {

        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof FragmentChangeActivity) {
            FragmentChangeActivity fca = (FragmentChangeActivity) getActivity();
            fca.switchFragment(fragment, -1);
        }

    }

    /**
     * Needs the fragment to be attached, since getActivity() is used without a null check.
     */
    boolean isHeadsetPlugged() {
        final AudioManager audioManager = (AudioManager) getActivity()
                .getSystemService(Context.AUDIO_SERVICE);
        return (audioManager.isWiredHeadsetOn());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // deviceInfos is the same list object that handleResult received, so clearing it empties
        // that list for every other holder too.
        if (deviceInfos != null) {
            deviceInfos.clear();
        }
    }

    @Override
    public void handleResult(Result<?> result) {
        // Only results with msg 1 are handled. Any other method name just stores the data in
        // deviceInfos.
        if (result.msg == 1) {
            deviceInfos = (List<DeviceInfo>) result.data;
            if ("get_app_version".equals(result.method)) {
                final VersionInfo versionInfo = ((List<VersionInfo>) result.data).get(0);
                // An update is offered only for a strictly greater number. With versionNo 12 and
                // an installed code of 11 the dialog appears; with 11 and 11 the newest-version
                // toast is shown.
                if (versionInfo.versionNo > MyApplication_.getInstance().getVersionCode()) {
                    downloadUrl = versionInfo.downloadUrl;
                    new AlertDialog.Builder(getActivity(), R.style.myDialog)
                            .setTitle(getResources().getString(R.string.versions_title))
                            .setMessage(versionInfo.remark)
                            .setPositiveButton(getResources().getString(R.string.versions_update),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            openDownloadUrl(versionInfo.downloadUrl);
                                            dialog.cancel();
                                        }
                                    })
                            .setNegativeButton(
                                    getResources().getString(R.string.versions_later),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                        }
                                    }).create().show();

                } else {
                    MyApplication_.getInstance()
                            .showToast(getResources().getString(R.string.newest_version));
                }
            }
        }
    }

    /**
     * Set only when handleResult finds a newer version; read by onPositiveButtonClicked.
     */
    String downloadUrl;

    /**
     * Hands the normalized address to whatever activity handles a VIEW intent for that URI, then
     * shows a toast.
     */
    void openDownloadUrl(String downloadUrl) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(toHttpUrl(downloadUrl));
        intent.setData(content_url);
        startActivity(intent);
        MyApplication_.getInstance().showToast(R.string.versions_down);
    }

    public static String toHttpUrl(String url) {
        url = url.trim().replace(" ", "");
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return "http://" + url;
        }
        return url;
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Nothing here keeps a dialog fragment in dialog; the library's dialog closes itself.
        if (dialog != null) {
            dialog.dismiss();
        }
        // Request code 30 opens the download address, but only once handleResult has stored one.
        switch (requestCode) {
            case 30:
                if (downloadUrl != null) {
                    openDownloadUrl(downloadUrl);
                }
                break;
        }
    }

    /**
     * Negative and neutral clicks need no handling here.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }
}
