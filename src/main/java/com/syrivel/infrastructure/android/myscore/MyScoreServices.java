/*
 * Builds a Retrofit client for the rank service; userRank sends GET rank with showCode and userId
 * as query parameters, and Gson parses the reply into MyRankResponse.
 */
package com.syrivel.infrastructure.android.myscore;

import android.content.Context;

import com.syrivel.android.R;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The maker's rank service (R.string.lists_services_url): the user's rank in the show's leader
 * board of participants.
 */
public class MyScoreServices {

    public interface MyScoreService {

        @GET("rank")
        Call<MyRankResponse> userRank(@Query("showCode") String showCode, @Query("userId") String userId);
    }

    public static MyScoreService myScoreService(Context context) {
        // A new client is built on each call; Retrofit rejects a base URL not ending in "/", and
        // "rank" resolves against it.
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.lists_services_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(MyScoreService.class);
    }
}
