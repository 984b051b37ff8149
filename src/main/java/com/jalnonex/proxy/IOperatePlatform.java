package com.jalnonex.proxy;

import android.content.Context;
import android.os.Bundle;

/**
 * Manager creates the implementation by reflection from com.jalnonex.op.OperatorPlatform, so that
 * class needs an accessible no-argument constructor. If it cannot be created, the no-op
 * OperatorPlatform in this package is used instead.
 */
public interface IOperatePlatform{
    /**
     * 在主Activity中调用，提前初始化第三方sdk
     * @param context
     */
    void build(Context context);

    /**
     * 挂载BaseContext，这里最先初始化第三方的主体sdk
     * @param base
     */
    Context attachBaseContext(Context base);

    /**
     * 初始化第三方sdk
     * @param appId 第三方为我们CP分配的id
     * @param appKey 第三方为我们CP分配的key
     */
    void init(String appId, String appKey);

    /**
     * 直接登陆渠道账号中心
     */
    void login();

    /**
     * 渠道账号注销
     */
    void logout();

    /**
     * 是否是游客
     * @return
     */
    boolean isVistor();

    /**
     * 渠道支付
     * @param productId 商品ID
     * @param productName 商品名字
     * @param productDesc 商品描述
     * @param price 商品价格
     * @param orderID 订单号
     * @param extend 扩展数据
     */
    void purchase(String productId, String productName, String productDesc ,int price,
                  String orderID, String extend);

    /**
     * 用户区域中心
     */
    void showUserCenter();

    /**
     * 自定义用户渠道统计事件
     * @param eventName
     */
    void report(String eventName);

    /**
     * Manager.shareLink forwards here. Of share, giveALike and rateMe, only rateMe has no matching
     * result callback in this interface.
     */
    void share();

    void giveALike();

    void rateMe();

    /**
     * 用户客服中心
     */
    void showCustomerService();

    /**
     * 保存Activity状态
     * @param outState
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * 监听登录回调
     * @param ok
     * @param msg
     */
    void onLogin(boolean ok, Object msg);

    /**
     * 监听注销回调
     * @param ok
     */
    void onLogout(boolean ok);

    /**
     * 监听支付回调
     * @param ok
     * @param msg
     */
    void onPurchase(boolean ok, String msg);

    /**
     * 监听分享回调
     * @param success
     * @param msg
     */
    void onShare(boolean success,String msg);

    /**
     * 监听赞一个回调
     * @param success
     * @param msg
     */
    void onGiveALike(boolean success,String msg);

    /**
     * 调用用户控制函数
     * @param fun
     * @param args
     */
    void callFunByTypeName(String fun,String args);
}
