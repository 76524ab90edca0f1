/*
 * Lists devices. With a logged-in user, the list is requested from the server and filled in by
 * handleResult when the device-list request succeeds. Without a user, stored EquipmentInfo rows
 * are read from the local database through deviceDao, converted to DeviceInfo and shown at once.
 * Both paths replace the shared devices list and set a new DeviceAdapter that reads that field
 * when rows are drawn.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseActivity;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.DeviceInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.EquipmentInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;

import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

public class EquipmentInfoListActivity extends TopBaseActivity {

    ApiService service;
    ListView listView;

    /**
     * Filled by whichever loading path runs. It stays null until then, and getCount treats null as
     * an empty list.
     */
    List<DeviceInfo> devices;

    LayoutInflater inflater;
    /**
     * Assigned by EquipmentInfoListActivity_ before the views are set up. It is used only when no
     * user is logged in.
     */
    Dao<EquipmentInfo, Integer> deviceDao;

    void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.setTranslucentStatusBar(true, this);
        }
        setBackButton();
        setTitleText(R.string.equipment_title);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.top_bg)));
        listView.setDividerHeight(AppUtil.dpToPx(this, 1.0F));
        // Kept for DeviceAdapter, which inflates rows with it.
        inflater = getLayoutInflater();
        loadDevices();
    }

    void loadDevices() {
        // Any exception, including a failed database query, is only printed. The list then keeps
        // whatever adapter it already had.
        try {
            if (MyApplication_.getInstance().getUserInfo() != null) {
                service.getDeviceList(MyApplication_.getInstance().getUserInfo().id + "");
            } else {
                // Without a logged-in user, the devices come from the local database
                List<EquipmentInfo> deviceInfoList = deviceDao.queryForAll();
                devices = new ArrayList<>();
                // Each stored row becomes a DeviceInfo built from its device_no, name and
                // add_time, keeping the order of the query.
                for (int i = 0; i < deviceInfoList.size(); i++) {
                    devices.add(new DeviceInfo(deviceInfoList.get(i).device_no, deviceInfoList.get(i).name, deviceInfoList
                            .get(i).add_time));
                }
                listView.setAdapter(new DeviceAdapter());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResult(Result<?> result) {
        // Results for other requests can arrive here too. Only a successful jumper.device.getlist
        // result replaces the list.
        if (result.msg == 1 && "jumper.device.getlist".equals(result.method)) {
            devices = (List<DeviceInfo>) result.data;
            listView.setAdapter(new DeviceAdapter());
        }
    }

    private class DeviceAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getDevice(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the adapter can be set before any data exists.
            return devices == null ? 0 : devices.size();
        }

        public DeviceInfo getDevice(int position) {
            // Reads the activity's current devices list, so replacing that field without a new
            // adapter would change what rows show.
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView itemPop;
            if (convertView == null) {
                itemPop = (TextView) inflater.inflate(R.layout.item_pop, parent, false);
            } else {
                itemPop = (TextView) convertView;
            }
            // Padding is set on every bind, recycled rows included. This gives 12 dp above and
            // below while keeping the layout's own left and right padding.
            itemPop.setPadding(itemPop.getPaddingLeft(), AppUtil.dpToPx(EquipmentInfoListActivity.this, 12.0F),
                    itemPop.getPaddingRight(),
                    AppUtil.dpToPx(EquipmentInfoListActivity.this, 12.0F));
            // Name and number are joined with no separator. For example, name "Monitor" and number
            // "001" show as Monitor001.
            itemPop.setText(getDevice(position).name + getDevice(position).device_no);
            itemPop.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shebeil_baocun_dianji, 0, 0, 0);
            return itemPop;
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isSoftInputEnabled() {
        return true;
    }
}
