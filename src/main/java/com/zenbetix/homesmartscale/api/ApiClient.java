/*
 * Builds one shared Retrofit instance whose OkHttp client adds headers to every request and uses
 * 60-second connect, read and write timeouts. The base URL comes from the api.base.url system
 * property, with a built-in default, and response bodies are converted with Gson.
 */
package com.zenbetix.homesmartscale.api;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ApiClient {
    private static Retrofit retrofit = null;
    /**
     * Read once, when the static httpClient is built during class initialization, so changing
     * these values later does not change the timeouts in use.
     */
    private static int connectTimeout=60,readTimeout=60,writeTimeout=60;
    // Adds the JSON content type and basic auth header to every request.
    private static OkHttpClient httpClient=new OkHttpClient()
            .newBuilder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder()
                            .header("content-type", "application/json")
                            .header("Authorization", Credentials.basic("API_USERNAME", "API_PASSWORD"));
                    Request newRequest = builder.build();
                    return chain.proceed(newRequest);
                }
            })
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .writeTimeout(writeTimeout, TimeUnit.SECONDS)
            .build();

    /**
     * Creates the Retrofit instance on the first call and returns that same instance on every
     * later call, so the api.base.url property only takes effect if it is set before the first
     * call.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl( System.getProperty("api.base.url", "https://restservices.vitalmark.example/api/"))
                    .client(httpClient)
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }


}
