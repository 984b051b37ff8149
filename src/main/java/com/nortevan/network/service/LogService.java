/*
 * Retrofit interface for generic logs; commonLog sends its entries as one JSON text, and the
 * answer carries no data.
 */
package com.nortevan.network.service;

import com.nortevan.bean.None;
import com.nortevan.network.http.BaseResponse;
import com.nortevan.network.request.GoatCommonLogBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 日志服务 (Domain.LOG)
 */
public interface LogService {
    @POST("log/common")
    Call<BaseResponse<None>> commonLog(@Body GoatCommonLogBody body);
}
