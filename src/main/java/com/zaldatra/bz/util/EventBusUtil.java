package com.zaldatra.bz.util;

import org.greenrobot.eventbus.EventBus;

/**
 * The default EventBus; a subscriber that is already registered is not registered again.
 */
public class EventBusUtil {
    public static void register(Object subscriber) {
        // EventBus throws when a subscriber registers twice, so this check makes repeated calls
        // harmless.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
