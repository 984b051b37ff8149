/*
 * Retrofit interface for the ad endpoints: getAdPosition fetches the positions as an untyped
 * JsonArray, and reportAdBehaviour posts one ad event body.
 */
package com.nortevan.network.service;

import com.nortevan.network.http.BaseResponse;
import com.nortevan.network.request.GoatReportAdBehaviourBody;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 广告服务 (Domain.AD)
 */
public interface ADService {
    /**
     * queryPos is added to the URL as a query parameter; Retrofit leaves it out when the value is
     * null.
     */
    @GET("ad/position")
    Call<BaseResponse<JsonArray>> getAdPosition(@Query("queryPos") String queryPos);

    @POST("ad/behaviour")
    Call<BaseResponse<JsonObject>> reportAdBehaviour(@Body GoatReportAdBehaviourBody body);
}
