/*
 * Retrofit interface for account management after login: SMS, real-name auth, binding, role
 * reporting, user info, password and phone changes, and VIP clicks. authentications and the four
 * bind calls answer with a GoatUser. gameRole, sendSms and cnChangePassword answer with None, the
 * phone and VIP calls with untyped JsonObjects, and getUserInfo with GoatUserInfo.
 */
package com.nortevan.network.service;

import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.network.http.BaseResponse;
import com.nortevan.network.request.GoatAuthenticationsBody;
import com.nortevan.network.request.GoatBindAccountBody;
import com.nortevan.network.request.GoatBindPhoneBody;
import com.nortevan.network.request.GoatBindPhoneOneKeyBody;
import com.nortevan.network.request.GoatBindWechatBody;
import com.nortevan.network.request.GoatChangePhoneBody;
import com.nortevan.network.request.GoatCnChangePasswordBody;
import com.nortevan.network.request.GoatGameRoleBody;
import com.nortevan.network.request.GoatRegisterInfoBody;
import com.nortevan.network.request.GoatSendSMSBody;
import com.nortevan.network.request.GoatUserInfoBody;
import com.nortevan.network.request.GoatVerifyPhoneCodeBody;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 用户服务 (Domain.USER)
 */
public interface UserService {
    @POST("user/sms/send")
    Call<BaseResponse<None>> sendSms(@Body GoatSendSMSBody body);

    @POST("user/authentications")
    Call<BaseResponse<GoatUser>> authentications(@Body GoatAuthenticationsBody body);

    @POST("user/bind/account")
    Call<BaseResponse<GoatUser>> bindAccount(@Body GoatBindAccountBody body);

    @POST("user/bind/phone")
    Call<BaseResponse<GoatUser>> bindPhone(@Body GoatBindPhoneBody body);

    @POST("user/bind/wechat")
    Call<BaseResponse<GoatUser>> bindWechat(@Body GoatBindWechatBody body);

    @POST("user/bind/phone-onekey")
    Call<BaseResponse<GoatUser>> bindPhoneOneKey(@Body GoatBindPhoneOneKeyBody body);

    @POST("user/role")
    Call<BaseResponse<None>> gameRole(@Body GoatGameRoleBody body);

    @POST("user/info")
    Call<BaseResponse<GoatUserInfo>> getUserInfo(@Body GoatUserInfoBody body);

    @POST("user/password")
    Call<BaseResponse<None>> cnChangePassword(@Body GoatCnChangePasswordBody body);

    /**
     * The only GET here. Its answer reuses the register request type, read through its getters, so
     * the name and password it holds can be posted as they are.
     */
    @GET("user/random-name")
    Call<BaseResponse<GoatRegisterInfoBody>> getRandomUserName();

    /**
     * verifyPhoneCode checks the old phone's code before changePhone, which then sends that code
     * again as oldCode together with the new phone's code.
     */
    @POST("user/phone/verify")
    Call<BaseResponse<JsonObject>> verifyPhoneCode(@Body GoatVerifyPhoneCodeBody body);

    @POST("user/phone/change")
    Call<BaseResponse<JsonObject>> changePhone(@Body GoatChangePhoneBody body);

    /**
     * Posts the same body type as getUserInfo, so it also needs the current role's server and role
     * ids, or two empty strings.
     */
    @POST("user/vip/click")
    Call<BaseResponse<JsonObject>> clickVip(@Body GoatUserInfoBody body);
}
