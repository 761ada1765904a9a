/*
 * Supplies the data for the config presenter. The splash config comes from the shared network
 * request object, and a file delete is wrapped in an Observable that also clears the cache entry
 * for that path.
 */
package com.zaldatra.bz.mvp.config;

import com.zaldatra.bz.mvp.config.bean.SplashConfig;
import com.zaldatra.bz.net.network.NetWorkManager;
import com.zaldatra.bz.net.network.response.Response;
import com.zaldatra.bz.util.CacheDateUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

public class Model implements Contract.Model {
    @Override
    public Observable<Response<SplashConfig>> getSplashConfig() {
        return NetWorkManager.getRequest().getSplashConfig();
    }

    @Override
    public Observable<String> deleteSDCardFile(String path) {
        // The delete runs only when something subscribes, on whichever thread the caller's
        // schedulers choose, and not when this method is called.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                File file = new File(path);
                // The result of delete is ignored, so the cache entry is removed and the path is
                // emitted even when the file is missing or was not deleted.
                if (file.exists()) {
                    file.delete();
                }
                CacheDateUtil.reMoveCache(path);
                // Emits the path exactly once and then completes; an exception thrown above is
                // routed by Observable.create to onError instead.
                observableEmitter.onNext(path);
                observableEmitter.onComplete();
            }
        });
    }
}
