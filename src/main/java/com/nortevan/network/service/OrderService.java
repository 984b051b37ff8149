/*
 * Retrofit interface for payments. Creating, verifying, fixed-price ordering and querying are
 * POSTs with JSON bodies, and the two media queries are GETs with URL parameters. Every answer is
 * an untyped JsonObject in BaseResponse.data, so its keys are read by callers and never checked
 * against a bean.
 */
package com.nortevan.network.service;

import com.nortevan.network.http.BaseResponse;
import com.nortevan.network.request.GoatCreateBody;
import com.nortevan.network.request.GoatOrderFixedBody;
import com.nortevan.network.request.GoatQueryBody;
import com.nortevan.network.request.GoatVerifyBody;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 订单服务 (Domain.ORDER)
 */
public interface OrderService {
    @POST("order/create")
    Call<BaseResponse<JsonObject>> create(@Body GoatCreateBody body);

    /**
     * verify carries the mode and user id that query lacks, while query needs only an order id and
     * the token.
     */
    @POST("order/verify")
    Call<BaseResponse<JsonObject>> verify(@Body GoatVerifyBody body);

    @POST("order/fixed")
    Call<BaseResponse<JsonObject>> orderFixed(@Body GoatOrderFixedBody body);

    @POST("order/query")
    Call<BaseResponse<JsonObject>> query(@Body GoatQueryBody body);

    /**
     * Every caller passes the media platform in the second slot.
     */
    @GET("order/media")
    Call<BaseResponse<JsonObject>> queryByMedia(@Query("orderId") String orderId, @Query("media") String media);

    /**
     * Every caller passes the media platform, not an order id.
     */
    @GET("order/user")
    Call<BaseResponse<JsonObject>> queryByUser(@Query("media") String media);
}
