/*
 * Groups the interfaces of the config feature: the presenter requests, the Model returns
 * Observables, and each of the two view interfaces receives one success or one failure.
 */
package com.zaldatra.bz.mvp.config;

import com.zaldatra.bz.mvp.config.bean.SplashConfig;
import com.zaldatra.bz.net.network.response.Response;

import io.reactivex.Observable;

public class Contract {
    public interface Persenter {
        void getSplashConfig(GetSplashConfigView splashConfigView);
        void deleteSDCardFile(String path, DeleteFileView deleteFileView);
    }

    public interface Model {
        /**
         * The splash config arrives wrapped in Response, while the delete operation emits only the
         * path it was given.
         */
        Observable<Response<SplashConfig>> getSplashConfig();
        Observable<String> deleteSDCardFile(String path);
    }

    public interface GetSplashConfigView {
        void getSplashConfigSuccess(SplashConfig splashConfig);
        void getSplashConfigFail(Throwable throwable);

    }
    public interface DeleteFileView {
        void deleteFileSuccess(String path);
        void deleteFileFail(Throwable throwable);

    }
}
