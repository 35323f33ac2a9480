/*
 * Declares the Retrofit calls that APIClient makes. Each takes its endpoint through @Url, which is
 * resolved against the base URL, and returns the raw ResponseBody. The query-map variants put
 * parameters in the URL even on POST, while postDataWithBodyParams sends them as a form-encoded
 * body.
 */
package com.cysalin.networking;

import retrofit2.Call;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

import okhttp3.ResponseBody;

public interface APIInterface {
    @GET
    Call<ResponseBody> getDataFromEndpoint(@Url String endPoint);

    @GET
    Call<ResponseBody> getDataUsingParams(@Url String endPoint, @QueryMap Map<String, String> parameters);

    @POST
    Call<ResponseBody> postDataToEndpoint(@Url String endPoint);

    @POST
    Call<ResponseBody> postDataUsingParams(@Url String endPoint, @QueryMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postDataWithBodyParams(@Url String endPoint, @FieldMap Map<String, String> parameters);

}
