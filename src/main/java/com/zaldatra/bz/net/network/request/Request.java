package com.zaldatra.bz.net.network.request;

import com.zaldatra.bz.mvp.config.bean.SplashConfig;
import com.zaldatra.bz.net.network.response.Response;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The backend's API, relative to the base URL setting.
 */
public interface Request {
    /**
     * Without a leading slash, the path keeps any path part of the base URL.
     */
    @GET("api/splash/config")
    Observable<Response<SplashConfig>> getSplashConfig();
}
