package com.evtezo.agencyapp.retrofit;

import android.content.Context;

import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.Utils.AppConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the agency server. The addresses are the app's settings
 * (res/values/settings.xml): api_base_url for the REST calls, web_base_url for the web host
 * that image paths are relative to.
 */
public class NetworkService {

    public static ApiInterface getApiService(Context context) {
        return create(context.getString(R.string.api_base_url));
    }

    public static ApiInterface getApiServicehttps(Context context) {
        return create(context.getString(R.string.web_base_url));
    }

    private static ApiInterface create(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(AppConstants.ConnectionTimout, TimeUnit.MILLISECONDS)
                .readTimeout(AppConstants.ConnectionTimout, TimeUnit.MILLISECONDS)
                .writeTimeout(AppConstants.ConnectionTimout, TimeUnit.MILLISECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(ApiInterface.class);
    }
}
