/*
 * Singleton supplying one Rx transformer: upstream work is subscribed on the io scheduler, and its
 * items, errors and completion are delivered on the Android main thread.
 */
package com.zaldatra.bz.net.network.schedulers;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SchedulerProvider {
    private static final SchedulerProvider INSTANCE = new SchedulerProvider();

    public static SchedulerProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Work on the io scheduler, results on the main thread.
     */
    public <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
