/*
 * Lets a screen get EventBus events without registering itself: the receiver is registered in its
 * place and passes each event on.
 */
package com.daltalix.angelsounds.base;

/**
 * Takes a screen's EventBus events to its onEventMessage on the main thread. The screen is not
 * registered itself, as EventBus would take its onEventMessage for a handler of a thread mode
 * named "Message".
 */
public class EventReceiver {
    public interface Target {
        void onEventMessage(Object event);
    }

    private final Target target;

    public EventReceiver(Target target) {
        this.target = target;
    }

    /**
     * The parameter type is Object, so any posted object matches this handler, and EventBus runs
     * it on the main thread.
     */
    public void onEventMainThread(Object event) {
        target.onEventMessage(event);
    }
}
