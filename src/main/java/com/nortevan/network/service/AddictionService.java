/*
 * Retrofit interface for the 防沉迷 endpoints: addictionReport posts the minutes played, and
 * addictionIsCanLogin asks whether login may proceed without sending any parameters. Both answer
 * with an untyped JsonObject.
 */
package com.nortevan.network.service;

import com.nortevan.network.http.BaseResponse;
import com.nortevan.network.request.GoatAddictionReportBody;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 防沉迷服务 (Domain.REPORT)
 */
public interface AddictionService {
    @POST("addiction/report")
    Call<BaseResponse<JsonObject>> addictionReport(@Body GoatAddictionReportBody body);

    @GET("addiction/can-login")
    Call<BaseResponse<JsonObject>> addictionIsCanLogin();
}
