package com.syrivel.atouch.infrastructure.boothDistances;

import android.content.Context;

import com.syrivel.android.R;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The maker's booth distances service (R.string.lists_services_url): the walking distance from a
 * position of a hall to each booth.
 */
public class BoothDistanceServices {

    public interface BoothDistances {

        /**
         * @param booths the booth ids, comma separated
         * @param rounded distances rounded to the meter
         */
        @GET("distances")
        Call<BoothDistancesResponse> distances(@Query("token") String token, @Query("editionCode") String editionCode,
                                               @Query("userId") String userId, @Query("exhibitHall") String exhibitHall,
                                               @Query("x") String x, @Query("y") String y, @Query("booths") String booths,
                                               @Query("rounded") boolean rounded);
    }

    public static BoothDistances boothDistances(Context context) {
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.lists_services_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(BoothDistances.class);
    }
}
