/*
 * Wires up EquipmentInfoListActivity. Before the parent onCreate, it registers for view changes,
 * takes the API service, borrows an ORMLite database helper from OpenHelperManager and asks it for
 * the EquipmentInfo DAO. Setting the layout then finds the list view and runs initViews, which
 * loads the devices. onDestroy gives the helper back.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.EquipmentInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.db.DBHelper;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.CachedApiService;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EquipmentInfoListActivity_
    extends EquipmentInfoListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Borrowed in init_ and released in onDestroy. OpenHelperManager counts its users, so every
     * getHelper call here is paired with one releaseHelper call.
     */
    private DBHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the service and DAO are ready before the layout triggers
        // initViews and loadDevices.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the previous notifier is restored. The override below then fires onViewChanged
        // and the initial load.
        setContentView(R.layout.euipment_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        service = CachedApiService.getInstance(this);
        // Fetched before any view exists because the offline branch of loadDevices queries the DAO
        // as soon as initViews runs.
        dbHelper = OpenHelperManager.getHelper(this, DBHelper.class);
        try {
            deviceDao = dbHelper.getDao(EquipmentInfo.class);
        } catch (SQLException e) {
            // On SQLException only this log line is written, and deviceDao keeps its null value.
            Log.e("EquipmentInfoListActivity_", "Could not create DAO daoEquipmentdb", e);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change re-runs the list view lookup and initViews, which loads the devices
        // again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. The caller's expected type decides what T is, as with the
        // ListView cast in onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // listView is assigned before initViews, which sets its divider and may set its adapter
        // right away.
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        initViews();
    }

    @Override
    public void onDestroy() {
        // The helper is released before super.onDestroy, and the field is cleared so this activity
        // keeps no reference to it afterwards.
        OpenHelperManager.releaseHelper();
        dbHelper = null;
        super.onDestroy();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<EquipmentInfoListActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, EquipmentInfoListActivity_.class);
        }

        /**
         * Routes in order: support fragment, platform fragment, Activity context, then plain
         * context. In the plain-context route requestCode is dropped and no result is delivered.
         * On older systems the calls that have no options parameter omit lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
