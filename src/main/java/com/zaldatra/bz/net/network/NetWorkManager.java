/*
 * Builds the app's Retrofit API once and keeps it in a static field. init creates an OkHttp client
 * with LogInterceptor, binds Retrofit to the base_url string with Gson and RxJava 2 adapters, and
 * stores the Request proxy that getRequest returns.
 */
package com.zaldatra.bz.net.network;

import com.zaldatra.bz.MyApp;
import com.zaldatra.bz.R;
import com.zaldatra.bz.net.network.request.Request;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One OkHttp client with LogInterceptor, and Retrofit on the base URL setting (R.string.base_url).
 */
public class NetWorkManager {
    private static final NetWorkManager INSTANCE = new NetWorkManager();
    /**
     * Static, so getRequest needs no instance; it is null until init has run, which AppTest checks
     * MyApp.onCreate does.
     */
    private static Request request;

    public static NetWorkManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new LogInterceptor())
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(MyApp.getContext().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        request = retrofit.create(Request.class);
    }

    public static Request getRequest() {
        return request;
    }
}
