package com.melvitor.sdk.net;

import com.google.gson.Gson;
import com.melvitor.sdk.LDConst;
import com.melvitor.sdk.net.signing.SigningInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services on one signed OkHttp client.
 */
public final class RetrofitManager {

    private static final Gson GSON = new Gson();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(LDConst.DEFAULT_CONNECT_TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(LDConst.DEFAULT_WRITE_TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(LDConst.DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS)
            .addInterceptor(new SigningInterceptor())
            .build();

    private RetrofitManager() {
    }

    public static RetrofitManager getInstance() {
        return ServiceHolder.getInstance();
    }

    public static Gson getGson() {
        return GSON;
    }

    public <T> T getService(String baseUrl, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .build()
                .create(service);
    }

    public static final class ServiceHolder {
        private static final RetrofitManager INSTANCE = new RetrofitManager();

        public static RetrofitManager getInstance() {
            return INSTANCE;
        }
    }
}
