/*
 * Main screen built on a sliding menu. It hosts either the home fragment or the recording fragment
 * in the content frame, and a menu fragment behind it. Each time the screen resumes, and each time
 * a wired headset is plugged in or removed, it decides which fragment to show. A wired headset
 * goes straight to recording. Otherwise, if Bluetooth is on, a paired device with one of two set
 * names is looked for in the background. The headset profile proxy is then queried, and one second
 * later resetHeadset shows an error dialog unless a connection was confirmed. A second back press
 * within two seconds leaves to the home screen and ends the process.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.fragment.HomeFragment_;
import cn.com.daltalix.angelsounds.android_jumper_feat.fragment.HomeRecodeFragment3;
import cn.com.daltalix.angelsounds.android_jumper_feat.fragment.HomeRecodeFragment3_;
import cn.com.daltalix.angelsounds.android_jumper_feat.fragment.MenuFragment_;
import cn.com.daltalix.angelsounds.android_jumper_feat.receiver.HeadsetReceiver;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;
import cn.com.daltalix.angelsounds.utils.PreferenceUtil;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.utils.L;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentChangeActivity extends BaseActivity implements ISimpleDialogListener {

    /**
     * Registered in onCreate and unregistered in onDestroy; it reports headset plug changes to
     * headsetListener.
     */
    HeadsetReceiver headsetReceiver;

    /**
     * Static, so the flag is shared by all instances in the process.
     */
    private static Boolean exitPending = false;

    ApiService appService;

    /**
     * Runs the two-second task that clears exitPending; Timer uses one background thread for all
     * its tasks.
     */
    Timer exitTimer = new Timer();

    // Member fields
    private BluetoothAdapter bluetoothAdapter;
    private DialogFragment dialogFragment;

    /**
     * Progress of the Bluetooth attempt: 1 while searching, 3 once a matching device is seen on
     * the headset profile, 0 otherwise; resetHeadset checks for 3.
     */
    private int connectState;
    BluetoothHeadset headset = null;

    private Fragment currentFragment;

    HeadsetReceiver.HeadsetListener headsetListener = new HeadsetReceiver.HeadsetListener() {
        @Override
        public void onHeadsetStateChanged(boolean isPlugin) {
            System.out.println("isHome-------" + MyApplication_.getInstance().isReady());
            // Plug events are ignored until the app is marked ready; onCreate sets it when it
            // shows the home fragment.
            if (MyApplication_.getInstance().isReady()) {
                if (isPlugin) {
                    //如果插入耳机的话，直接跳转到录制界面
                    if (isWiredHeadsetOn()) {
                        currentFragment = new HomeRecodeFragment3_();
                    } else {
                        currentFragment = new HomeFragment_();
                    }
                } else {
                    currentFragment = new HomeFragment_();
                }

                if (currentFragment != null) {
                    switchFragment(currentFragment , 0);
                }
            }
        }

    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceUtil.putBoolean(this, "isOpen", true);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (savedInstanceState != null) {
            // After a restore, the fragment saved under "mContent" is reused, so the user stays on
            // the screen they were on.
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        if (currentFragment == null) {
            //初始化时候进入主页界面
            currentFragment = new HomeFragment_();
            // Marked ready only on a fresh start, when the home fragment is chosen.
            MyApplication_.getInstance().setReady(true);
        }

        headsetReceiver = new HeadsetReceiver(headsetListener);
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            AppUtil.setTranslucentStatusBar(true, this);
        }

        // set the Above View
        setContentView(R.layout.content_frame);
        // Adds the content fragment first; the menu fragment goes into the behind view set right
        // after.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, currentFragment)
                .commit();

        // 设置滑动菜单视图
        // set the Behind View
        setBehindContentView(R.layout.menu_frame);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment_())
                .commit();
        // customize the SlidingMenu
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Any positive button click opens Bluetooth settings, whatever the request code.
        openBluetoothSettings();
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key onCreate reads from.
        getSupportFragmentManager().putFragment(outState, "mContent", currentFragment);
    }

    public void switchFragment(Fragment fragment , int mode) {
        // Updated first, so later checks such as refreshState's instanceof test see the new
        // screen.
        currentFragment = fragment;
        Bundle b = new Bundle();
        b.putInt("mode",mode);
        // Mode tells the fragment how it was reached: 0 from a headset or start-up path, 1 from a
        // confirmed Bluetooth connection.
        currentFragment.setArguments(b);
        // commitAllowingStateLoss lets broadcasts and Bluetooth callbacks switch screens even
        // after state has been saved, where commit would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
        // Closes the sliding menu 80 ms later, after the replace has had time to run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 80);
    }

    @Override
    protected void onResume() {
        super.onResume();  // Always call the superclass method first
        // Re-checks the headset on every resume, for example after returning from Bluetooth
        // settings.
        refreshState();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (headsetReceiver != null)
            unregisterReceiver(headsetReceiver);
        // Cancelling ends the timer thread; the timer is nulled afterwards. Its task can no longer
        // clear the static flag, so that is done here.
        exitTimer.cancel();
        exitTimer = null;
        exitPending = false;
    }

    //判断有线耳机是否存在
    boolean isWiredHeadsetOn() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Covers wired headsets only; Bluetooth is handled separately through the headset profile.
        return audioManager.isWiredHeadsetOn();
    }

    /*两秒内连续按两次返回键则回到桌面并退出程序*/
    @Override
    public void onBackPressed() {
        // The first press shows a toast. A second press while exitPending is true goes to the home
        // screen and ends the process, which also clears the static flag.
        if (exitPending == false) {
            exitPending = true;
            // Example: a press at 0 ms sets the flag and the task clears it at 2000 ms, so a
            // second press at 1500 ms exits and one at 2500 ms only shows the toast again.
            Toast.makeText(this, getResources().getString(R.string.home_back), Toast.LENGTH_SHORT).show();
            // A TimerTask runs only once, so each first press schedules a new one.
            exitTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            System.exit(0);
        }
    }

    // runs in the background via FragmentChangeActivity_
    void connectBondedDevice() {
        // Stays -1 unless a paired device matches; -1 leads to the error dialog.
        int result = -1;
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            // Only the first paired device whose name equals one of the two literals is tried.
            if (("DSP9835E".equals(device.getName())) || ("Fetal Doppler".equals(device.getName()))) {
                L.d("找到设备。。");
                connectProfile(this, device);
                result = 1;
                break;
            }
        }
        if (result == -1) {
            // No matching paired device: the error dialog is shown and the attempt is marked idle.
            showBluetoothErrorDialog();
            connectState = 0;
        }
    }

    public void connectProfile(Context c, BluetoothDevice device) {
        // Get the BluetoothHeadset proxy object.
        bluetoothAdapter.getProfileProxy(this, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                L.d("-------------- 回调onServiceConnected -------------------");
                headset = (BluetoothHeadset) proxy;
                // devices currently connected through the headset profile
                List<BluetoothDevice> lDevice = headset.getConnectedDevices();
                for (BluetoothDevice d : lDevice) {
                    // A connected match sets the state to 3 before resetHeadset runs, so no dialog
                    // appears, and the proxy is released here instead.
                    if ((("DSP9835E".equals(d.getName())) || ("Fetal Doppler".equals(d.getName())))) {
                        connectState = 3;
                        switchFragment(new HomeRecodeFragment3_(), 1);
                        bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
                        headset = null;
                        L.d("--------蓝牙连接成功");
                    }
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                L.d("-------------- 回调  onServiceDisconnected -------------------");
            }
        }, BluetoothProfile.HEADSET);
        // The subclass delays this call by one second on the UI thread, giving onServiceConnected
        // time to report a connection.
        resetHeadset();
    }

    // runs on the UI thread one second later via FragmentChangeActivity_
    public void resetHeadset() {
        // State 3 means onServiceConnected found the device; anything else is treated as a failed
        // connection.
        if (connectState != 3) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
            headset = null;
            showBluetoothErrorDialog();
          }
        // Always returns to idle, so the next resume starts a new attempt.
        connectState = 0;
    }

    /**
     * 开启蓝牙提示dialog
     */
    public void showBluetoothErrorDialog() {
        boolean isMainActivity = MyApplication_.getInstance().isReady();
        // The dialog appears only once the app is ready; its answer comes back through the
        // ISimpleDialogListener methods above.
        if (isMainActivity) {
            dialogFragment = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setTitle(getString(R.string.ble_dilaog_title)).setMessage(R.string.bluetooth_error).setNegativeButtonText(getString(R.string.dialog_cancel)).setPositiveButtonText
                            (getString(R.string.dialog_sure)).setTag("custom-tag").show();
        }
    }

    /**
     * 开启蓝牙settings
     */
    private void openBluetoothSettings() {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intent);
    }

    /**
     * 更新耳机状态
     */
    public void refreshState() {
        boolean fl = MyApplication_.getInstance().isReady();
        if(fl) {
            // The recording screen is left as it is; the headset check happens only when another
            // fragment is showing.
            if (currentFragment instanceof HomeRecodeFragment3) {
                Log.e("Robin", "已在录制界面");

            } else {
                if (!isWiredHeadsetOn()) {
                    if (bluetoothAdapter.isEnabled()) {
                        // Marked as searching before the background search runs; with Bluetooth
                        // off the state just stays idle.
                        connectState = 1;
                        connectBondedDevice();
                    } else {
                        connectState = 0;
                    }
                } else {
                    switchFragment(new HomeRecodeFragment3_(), 0);
                }
            }
        }
    }

    public boolean isBluetoothEnabled() {
        return bluetoothAdapter.isEnabled();
    }

}
