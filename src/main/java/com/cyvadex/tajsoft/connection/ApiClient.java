package com.cyvadex.tajsoft.connection;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app. Callbacks run on the main thread, as on a device.
 */
public class ApiClient {

    /**
     * Server address, from the tajsoft.server.url system property; by default the server on this
     * machine.
     */
    public static final String BASE_URL = System.getProperty("tajsoft.server.url", "http://127.0.0.1:8089/");

    private static API api;

    public static synchronized API getApi() {
        if (api == null) {
            api = create(BASE_URL);
        }
        return api;
    }

    /**
     * A client for the server at baseUrl, built as the app's own.
     */
    public static API create(String baseUrl) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(API.class);
    }
}
