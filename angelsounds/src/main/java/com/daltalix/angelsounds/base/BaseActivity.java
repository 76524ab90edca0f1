/*
 * Common setup for screens that are not built on TopBaseActivity. onCreate records the screen in
 * ActivityCollector, applies the saved locale and registers for EventBus events when useEventBus
 * says so; onDestroy undoes both. Unlike TopBaseActivity, the screen keeps getting events while it
 * is paused, from onCreate until onDestroy.
 */
package com.daltalix.angelsounds.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.daltalix.angelsounds.manager.ActivityCollector;
import com.daltalix.angelsounds.util.ActivityUtil;
import com.daltalix.angelsounds.util.LocaleUtil;

import de.greenrobot.event.EventBus;

/**
 * Base of the screens without the top bar.
 */
public abstract class BaseActivity extends Activity implements EventReceiver.Target {
    protected Context context;
    private final EventReceiver eventReceiver = new EventReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the calls below, so code they run can already use context.
        context = this;
        ActivityUtil.init(this);
        // Runs before the subclass's onCreate body sets its layout, so views inflated there use
        // the updated locale.
        LocaleUtil.updateLocale(this);
        ActivityCollector.getInstance().add(this);
        if (useEventBus()) {
            EventBus.getDefault().register(eventReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked first because screens whose useEventBus returns false never registered.
        if (EventBus.getDefault().isRegistered(eventReceiver)) {
            EventBus.getDefault().unregister(eventReceiver);
        }
        ActivityCollector.getInstance().remove(this);
    }

    /**
     * @return true to get the events posted on the EventBus in onEventMessage
     */
    public abstract boolean useEventBus();

    /**
     * The subclass returns the top view group of its layout.
     */
    public abstract ViewGroup getRootContainer();

    @Override
    public void onEventMessage(Object event) {
    }
}
