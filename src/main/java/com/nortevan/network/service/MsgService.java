/*
 * Retrofit interface that reports the push registration id together with the user, role and
 * server. Its answer carries no data, so only BaseResponse.code signals success.
 */
package com.nortevan.network.service;

import com.nortevan.bean.None;
import com.nortevan.network.http.BaseResponse;
import com.nortevan.network.request.GoatReportRegistrationIDBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 消息服务 (Domain.MSG)
 */
public interface MsgService {
    @POST("msg/registration")
    Call<BaseResponse<None>> reportRegistrationID(@Body GoatReportRegistrationIDBody body);
}
