/*
 * Retrofit interface for configuration. config posts the game key and returns the SDK settings as
 * a JsonObject, the kind of data ConfigStorage maps into Cfg. integrationConfig and updateApp are
 * GETs that also return untyped JsonObjects.
 */
package com.nortevan.network.service;

import com.nortevan.network.http.BaseResponse;
import com.nortevan.network.request.GoatConfigBody;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 配置服务 (Domain.CONFIG)
 */
public interface ConfigService {
    @POST("config/sdk")
    Call<BaseResponse<JsonObject>> config(@Body GoatConfigBody body);

    @GET("config/integration")
    Call<BaseResponse<JsonObject>> integrationConfig(@Query("channel") String channel, @Query("gameId") String gameId);

    @GET("config/update")
    Call<BaseResponse<JsonObject>> updateApp();
}
