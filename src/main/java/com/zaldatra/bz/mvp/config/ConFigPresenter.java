/*
 * Runs the two config tasks through Model, applies the shared scheduler transformer, and passes
 * each result or error to the view callback given with the call. The Model is created on first use
 * and then reused. Every subscription goes into one CompositeDisposable, so despose() cancels all
 * pending work at once. RxJava then disposes any subscription added to that container afterwards
 * as soon as it is added.
 */
package com.zaldatra.bz.mvp.config;

import com.zaldatra.bz.net.network.response.ResponseTransformer;
import com.zaldatra.bz.net.network.schedulers.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ConFigPresenter implements Contract.Persenter {
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private Model model;

    public void despose() {
        mDisposable.dispose();
    }

    @Override
    public void getSplashConfig(final Contract.GetSplashConfigView view) {
        if (model == null) {
            model = new Model();
        }
        // handleResult unwraps the Response, so the success callback receives a bare SplashConfig,
        // and failures raised while unwrapping reach getSplashConfigFail.
        Disposable disposable = model.getSplashConfig().compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(splashConfig -> {
                    // A null view still runs the request; the result is simply dropped.
                    if (view != null) {
                        view.getSplashConfigSuccess(splashConfig);
                    }
                }, throwable -> {
                    if (view != null) {
                        view.getSplashConfigFail(throwable);
                    }
                });
        mDisposable.add(disposable);
    }


    @Override
    public void deleteSDCardFile(String sdCardPath, final Contract.DeleteFileView view) {
        if (model == null) {
            model = new Model();
        }
        // The delete Observable already emits a plain path string, so no Response unwrapping step
        // is applied.
        Disposable disposable = model.deleteSDCardFile(sdCardPath)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(s -> {
                    if (view != null) {
                        view.deleteFileSuccess(s);
                    }
                }, throwable -> {
                    if (view != null) {
                        view.deleteFileFail(throwable);

                    }
                });
        mDisposable.add(disposable);
    }
}
