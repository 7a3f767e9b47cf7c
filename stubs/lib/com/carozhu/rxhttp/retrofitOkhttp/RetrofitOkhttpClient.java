// Stand-in for the rxhttp library's client (not served): Retrofit + OkHttp with a base URL that can change.
package com.carozhu.rxhttp.retrofitOkhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitOkhttpClient {
    private static final RetrofitOkhttpClient INSTANCE = new RetrofitOkhttpClient();
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private String baseUrl;
    private Retrofit retrofit;

    public static RetrofitOkhttpClient getInstance() {
        return INSTANCE;
    }

    /** Later requests go to this address; null forgets it. */
    public synchronized void setBaseUrl(String url) {
        baseUrl = url == null || url.endsWith("/") ? url : url + "/";
        retrofit = null;
    }

    public synchronized String getBaseUrl() {
        return baseUrl;
    }

    public synchronized <T> T create(Class<T> service) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        }
        return retrofit.create(service);
    }
}
