/*
 * Retrofit interface for the login paths. The login variants, token refresh and register all
 * answer with a GoatUser in BaseResponse.data, while logout answers with None. Every method here
 * is a POST, and each takes a JSON body except accessToken.
 */
package com.nortevan.network.service;

import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.network.http.BaseResponse;
import com.nortevan.network.request.GoatLoginBody;
import com.nortevan.network.request.GoatModeBody;
import com.nortevan.network.request.GoatPartnerBody;
import com.nortevan.network.request.GoatRegisterInfoBody;
import com.nortevan.network.request.GoatSMSBody;
import com.nortevan.network.request.GoatThirdLoginBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 登录服务 (Domain.AUTH)
 */
public interface AuthService {
    /**
     * No body: the token in the Authorization header is the one refreshed.
     */
    @POST("auth/token")
    Call<BaseResponse<GoatUser>> accessToken();

    @POST("auth/login")
    Call<BaseResponse<GoatUser>> login(@Body GoatLoginBody body);

    @POST("auth/partner")
    Call<BaseResponse<GoatUser>> partner(@Body GoatPartnerBody body);

    @POST("auth/third")
    Call<BaseResponse<GoatUser>> thirdLogin(@Body GoatThirdLoginBody body);

    @POST("auth/visitor")
    Call<BaseResponse<GoatUser>> visitor(@Body GoatModeBody body);

    /**
     * Shares GoatModeBody with visitor and differs only in path; its None data means success is
     * judged by BaseResponse.code alone.
     */
    @POST("auth/logout")
    Call<BaseResponse<None>> logout(@Body GoatModeBody body);

    @POST("auth/sms")
    Call<BaseResponse<GoatUser>> sms(@Body GoatSMSBody body);

    /**
     * Reuses GoatRegisterInfoBody, the type UserService.getRandomUserName returns, so a generated
     * name and password can be posted back unchanged.
     */
    @POST("auth/register")
    Call<BaseResponse<GoatUser>> registerCommon(@Body GoatRegisterInfoBody body);
}
