/*
 * Sends any event object to EventBus subscribers.
 */
package com.daltalix.angelsounds.log;

import de.greenrobot.event.EventBus;

public class EventLog {

    /**
     * Posts the event to the screens that listen on the EventBus.
     */
    public static void log(Object event) {
        // Posting happens on the caller's thread, so subscribers' thread modes decide where they
        // run.
        EventBus.getDefault().post(event);
    }
}
