package com.syrivel.infrastructure.android.container.retrofit;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * The edition backend (R.string.container_api_url): the editions it offers, and the packages of an
 * edition's branch, to download in the order listed.
 */
public interface EditionService {

    @GET("editions")
    Call<List<Edition>> editions();

    @GET("editions/{code}/packages")
    Call<List<String>> packages(@Path("code") String editionCode, @Query("branch") String branch, @Query("after") String after);

    @Streaming
    @GET("editions/{code}/packages/{name}")
    Call<ResponseBody> download(@Path("code") String editionCode, @Path("name") String packageName, @Query("branch") String branch);
}
