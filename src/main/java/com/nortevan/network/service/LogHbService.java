/*
 * Retrofit interface for the heartbeat upload. The body wraps the heartbeat as JSON text, so the
 * backend receives a string field rather than a nested object.
 */
package com.nortevan.network.service;

import com.nortevan.network.http.BaseResponse;
import com.nortevan.network.request.UploadLogsBody;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 心跳日志服务 (Domain.LOG_HB)
 */
public interface LogHbService {
    @POST("log/heartbeat")
    Call<BaseResponse<JsonObject>> uploadHbLogs(@Body UploadLogsBody body);
}
