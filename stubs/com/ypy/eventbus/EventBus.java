// Stand-in for EventBus (com.ypy.eventbus), written from this app's callers: hands on to greenrobot
// EventBus 2.4, which finds the same onEvent/onEventMainThread/... subscriber methods by name.
package com.ypy.eventbus;

/**
 * The shared bus. Every call goes to greenrobot's default bus.
 */
public class EventBus {

    private static final EventBus DEFAULT = new EventBus(de.greenrobot.event.EventBus.getDefault());

    private final de.greenrobot.event.EventBus bus;

    private EventBus(de.greenrobot.event.EventBus bus) {
        this.bus = bus;
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }

    public void postSticky(Object event) {
        bus.postSticky(event);
    }
}
