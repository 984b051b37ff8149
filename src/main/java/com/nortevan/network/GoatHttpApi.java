package com.nortevan.network;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.network.callback.ResponseCallback;
import com.nortevan.network.request.GoatAuthenticationsBody;
import com.nortevan.network.request.GoatBindAccountBody;
import com.nortevan.network.request.GoatBindPhoneBody;
import com.nortevan.network.request.GoatBindPhoneOneKeyBody;
import com.nortevan.network.request.GoatBindWechatBody;
import com.nortevan.network.request.GoatChangePhoneBody;
import com.nortevan.network.request.GoatCnChangePasswordBody;
import com.nortevan.network.request.GoatCommonLogBody;
import com.nortevan.network.request.GoatConfigBody;
import com.nortevan.network.request.GoatCreateBody;
import com.nortevan.network.request.GoatGameRoleBody;
import com.nortevan.network.request.GoatLoginBody;
import com.nortevan.network.request.GoatModeBody;
import com.nortevan.network.request.GoatOrderFixedBody;
import com.nortevan.network.request.GoatPartnerBody;
import com.nortevan.network.request.GoatQueryBody;
import com.nortevan.network.request.GoatRegisterInfoBody;
import com.nortevan.network.request.GoatReportAdBehaviourBody;
import com.nortevan.network.request.GoatReportRegistrationIDBody;
import com.nortevan.network.request.GoatSMSBody;
import com.nortevan.network.request.GoatSendSMSBody;
import com.nortevan.network.request.GoatThirdLoginBody;
import com.nortevan.network.request.GoatUserInfoBody;
import com.nortevan.network.request.GoatVerifyBody;
import com.nortevan.network.request.GoatVerifyPhoneCodeBody;
import com.nortevan.network.request.GoatAddictionReportBody;
import com.nortevan.network.request.UploadLogsBody;
import com.nortevan.network.service.ADService;
import com.nortevan.network.service.AddictionService;
import com.nortevan.network.service.AuthService;
import com.nortevan.network.service.ConfigService;
import com.nortevan.network.service.LogHbService;
import com.nortevan.network.service.LogService;
import com.nortevan.network.service.MsgService;
import com.nortevan.network.service.OrderService;
import com.nortevan.network.service.UserService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * Static entry point for all backend calls. Each method builds a request, enqueues it
 * asynchronously and returns at once. The outcome reaches the given dispatcher through
 * ResponseCallback.
 */
public class GoatHttpApi {



    /**
     * Source-only annotation used as a holder for string constants; it does not exist at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface Mode {
        String USER = "user";
        String UNION = "union";
    }


    /**
     * Account type strings sent to the server. bindPhone and bindWechat pass the same values as
     * literals instead of these constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface UserType {
        String PHONE = "phone";
        String Wechat = "wechat";
        String COMMON = "common";
    }

    //登录模式默认是user。设置成union则为联运
    private static String mode;

    /**
     * A null or empty mode reads as "user". The first call also stores that default, so mode is
     * never left empty afterward.
     */
    public static String getMode() {
        if (TextUtils.isEmpty(mode)) {
            mode = Mode.USER;
        }
        return mode;
    }

    /**
     * There is no setter back to "user". Call this before sending requests, because every request
     * body reads getMode() at the moment it is built.
     */
    public static void setTargetUnion() {
        mode = Mode.UNION;
    }


    /**
     * 初始化RetrofitApi
     *
     * @param context
     * @param env
     */
    public static void init(Context context, String env) {
        // Every request below goes through RetrofitApi, which this sets up with the context and
        // env.
        RetrofitApi.init(context,env);
    }

    /**
     * @param context
     * @param gameKey
     * @param dispatcher 分发器
     */
    public static void config(Context context, String gameKey, GoatIDispatcher<JsonObject> dispatcher) {
        // Sends the game key together with the current login mode. The config result therefore
        // depends on whether setTargetUnion ran first.
        RetrofitApi.getService(ConfigService.class)
                .config(new GoatConfigBody(gameKey, getMode()))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }

    /**
     * @param context
     * @param channel    渠道编码
     * @param gameId
     * @param dispatcher 分发器
     */
    public static void integrationConfig(Context context, String channel,String gameId, GoatIDispatcher<JsonObject> dispatcher) {
        // Channel and gameId are passed as separate call arguments rather than wrapped in a body
        // object.
        RetrofitApi.getService(ConfigService.class)
                .integrationConfig(channel,gameId)
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }

    /**
     *
     * @param context
     * @param dispatcher 分发器
     */
    public static void updateApp(Context context, GoatIDispatcher<JsonObject> dispatcher) {
        RetrofitApi.getService(ConfigService.class)
                .updateApp()
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }

    /**
     * No request body; the server works out the user from the request itself.
     */
    public static void accessToken(Context context, GoatIDispatcher<GoatUser> dispatcher) {
        RetrofitApi.getService(AuthService.class)
                .accessToken()
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }



    /**
     * @param context
     * @param account    账号
     * @param password   密码
     * @param dispatcher 分发器
     */
    public static void login(Context context, String account, String password, GoatIDispatcher<GoatUser> dispatcher) {
        // Account and password are sent as given. No hashing or trimming happens here.
        RetrofitApi.getService(AuthService.class)
                .login(new GoatLoginBody(account, password, getMode()))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }

    /**
     * @param context
     * @param partner
     * @param data
     * @param dispatcher
     */
    public static void partner(Context context, String partner, String data, GoatIDispatcher<GoatUser> dispatcher) {
        RetrofitApi.getService(AuthService.class)
                .partner(new GoatPartnerBody(partner, data, getMode()))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }

    /**
     *
     * @param context
     * @param type
     * @param data
     * @param dispatcher
     */
    public static void thirdLogin(Context context, String type,String data, GoatIDispatcher<GoatUser> dispatcher) {
        // Unlike login and partner, this request carries no mode.
        RetrofitApi.getService(AuthService.class)
                .thirdLogin(new GoatThirdLoginBody(type,data))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }


    /**
     * @param context
     * @param dispatcher
     */
    public static void visitor(Context context, GoatIDispatcher<GoatUser> dispatcher) {
        RetrofitApi.getService(AuthService.class)
                .visitor(new GoatModeBody(getMode()))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }


    /**
     * 退出登陆
     *
     * @param context
     * @param dispatcher
     */
    public static void logout(Context context, GoatIDispatcher<None> dispatcher) {
        RetrofitApi.getService(AuthService.class)
                .logout(new GoatModeBody(getMode()))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }

    /**
     * 手机登录
     *
     * @param context
     * @param region
     * @param phone
     * @param code
     * @param dispatcher
     */
    public static void sms(Context context, String region, String phone, String code, GoatIDispatcher<GoatUser> dispatcher) {
        // code is forwarded as given; this method does not check its value.
        RetrofitApi.getService(AuthService.class)
                .sms(new GoatSMSBody(region, phone, code, getMode()))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }

    /**
     * 用户注册
     * @param context
     * @param username
     * @param password
     * @param dispatcher
     */
    public static void registerCommon(Context context, String username, String password, GoatIDispatcher<GoatUser> dispatcher) {
        // The registration body does not include the mode.
        RetrofitApi.getService(AuthService.class)
                .registerCommon(new GoatRegisterInfoBody(username,password))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }

    /**
     * 用户服务：发送短信
     * @param context
     * @param region
     * @param phone
     * @param smsType
     * @param dispatcher
     */
    public static void sendSms(Context context, String region, String phone,String smsType, GoatIDispatcher<None> dispatcher) {
        // The argument order differs between this method and the body: mode comes before smsType in
        // GoatSendSMSBody.
        RetrofitApi.getService(UserService.class)
                .sendSms(new GoatSendSMSBody(region,phone,getMode(),smsType))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }


    /**
     * 实名认证
     * @param context
     * @param realName
     * @param idCard
     * @param dispatcher
     */
    public static void realName(Context context, String realName, String idCard, GoatIDispatcher<GoatUser> dispatcher) {
        // The name and ID card are serialized with Gson into a JSON string, and that string is
        // nested inside the body with type "idCard". Key order follows HashMap iteration, not
        // insertion. By Gson's default, null values are left out of the JSON.
        HashMap<String, String> map = new HashMap<>(2);
        map.put("realName", realName);
        map.put("idCard", idCard);
        RetrofitApi.getService(UserService.class)
                .authentications(new GoatAuthenticationsBody(new Gson().toJson(map), "idCard", getMode()))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }

    /**
     * 绑定账号
     *
     * @param context
     * @param account
     * @param password
     * @param dispatcher
     */
    public static void bindAccount(Context context, String account, String password, GoatIDispatcher<GoatUser> dispatcher) {
        // Always binds with type "account" and user type COMMON.
        RetrofitApi.getService(UserService.class)
                .bindAccount(new GoatBindAccountBody(account, password, "account", UserType.COMMON, getMode()))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }

    /**
     * 绑定手机号
     *
     * @param context
     * @param region
     * @param phone
     * @param code
     * @param dispatcher
     */
    public static void bindPhone(Context context, String region, String phone, String code, GoatIDispatcher<GoatUser> dispatcher) {
        // The type string "phone" is fixed here, and the phone and code come from the caller.
        RetrofitApi.getService(UserService.class)
                .bindPhone(new GoatBindPhoneBody(region, phone, code, "phone", getMode()))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }

    /**
     * 绑定微信
     *
     * @param context
     * @param code
     * @param dispatcher
     */
    public static void bindWechat(Context context, String code, GoatIDispatcher<GoatUser> dispatcher) {
        // code is forwarded as given, with type fixed to "wechat".
        RetrofitApi.getService(UserService.class)
                .bindWechat(new GoatBindWechatBody(code, "wechat", getMode()))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }

    /**
     * 一键绑定手机
     *
     * @param context
     * @param phoneToken
     * @param dispatcher
     */
    public static void bindPhoneOneKey(Context context, String phoneToken, GoatIDispatcher<GoatUser> dispatcher) {
        // Unlike bindPhone, this request carries no mode.
        RetrofitApi.getService(UserService.class)
                .bindPhoneOneKey(new GoatBindPhoneOneKeyBody(phoneToken, "phone"))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }

    /**
     * 角色上报
     *
     * @param context
     * @param serverId
     * @param serverName
     * @param roleId
     * @param roleName
     * @param dispatcher
     */
    public static void gameRole(Context context, String serverId, String serverName, String roleId, String roleName, GoatIDispatcher<None> dispatcher) {
        RetrofitApi.getService(UserService.class)
                .gameRole(new GoatGameRoleBody(serverId, serverName, roleId, roleName, getMode()))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }


    /**
     *  获取用户信息
     *
     *
     * @param context
     * @param serverId
     * @param roleId
     * @param dispatcher
     */
    public static void getUserInfo(Context context, String serverId, String roleId, GoatIDispatcher<GoatUserInfo> dispatcher) {
        // The serverId and roleId are sent explicitly rather than taken from any stored session here.
        RetrofitApi.getService(UserService.class)
                .getUserInfo(new GoatUserInfoBody(serverId, roleId))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }


    /**
     *  修改密码
     *
     *
     * @param context
     * @param phone
     * @param newPassword
     * @param code
     * @param dispatcher
     */
    public static void cnChangePassword(Context context, String phone, String newPassword,String code, GoatIDispatcher<None> dispatcher) {
        RetrofitApi.getService(UserService.class)
                .cnChangePassword(new GoatCnChangePasswordBody(phone,newPassword,code))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }


    /**
     *  获取随机账号
     *
     * @param context
     * @param dispatcher
     */
    public static void getRandomUserName(Context context, GoatIDispatcher<GoatRegisterInfoBody> dispatcher) {
        // The response is parsed into GoatRegisterInfoBody, the same type registerCommon builds
        // from a username and password.
        RetrofitApi.getService(UserService.class)
                .getRandomUserName()
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }


    /**
     *  校验短信验证码
     *
     *
     * @param context
     * @param phone
     * @param code
     * @param smsType
     * @param dispatcher
     */
    public static void verifyPhoneCode(Context context, String phone, String code,String smsType, GoatIDispatcher<JsonObject> dispatcher) {
        // The result arrives as a raw JsonObject; its fields are not interpreted here.
        RetrofitApi.getService(UserService.class)
                .verifyPhoneCode(new GoatVerifyPhoneCodeBody(phone,code,smsType))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }


    /**
     *  换绑手机号
     *
     *
     * @param context
     * @param region
     * @param newPhone
     * @param newCode
     * @param oldCode
     * @param dispatcher
     */
    public static void changePhone(Context context, String region, String newPhone, String newCode, String oldCode, GoatIDispatcher<JsonObject> dispatcher) {
        // The region and the new phone are sent, together with the new phone's code and the old phone's code.
        RetrofitApi.getService(UserService.class)
                .changePhone(new GoatChangePhoneBody(region,newPhone,newCode,oldCode))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }


    /**
     *  专属客服点击后上报
     *
     *
     * @param context
     * @param serverId
     * @param roleId
     * @param dispatcher
     */
    public static <T> void clickVip(Context context, String serverId, String roleId, GoatIDispatcher<JsonObject> dispatcher) {
        // Reuses the GoatUserInfoBody shape from getUserInfo.
        RetrofitApi.getService(UserService.class)
                .clickVip(new GoatUserInfoBody(serverId,roleId))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }


    /**
     * 发送通用日志接口
     *
     * @param context
     * @param content
     * @param dispatcher
     */
    public static void commonLog(Context context, String content, GoatIDispatcher<None> dispatcher) {
        // content is sent as a single string together with the mode.
        RetrofitApi.getService(LogService.class)
                .commonLog(new GoatCommonLogBody(content, getMode()))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }


    /**
     * 创建订单
     *
     * @param context
     * @param skuId
     * @param amount          金额
     * @param currency
     * @param serverId
     * @param serverName
     * @param roleId
     * @param roleName
     * @param cpOrderId       cp方订单号
     * @param ext
     * @param payWay
     * @param customData
     * @param dispatcher
     */
    public static <T> void createOrder(Context context, String skuId, String amount, String currency, String serverId, String serverName,
                                       String roleId, String roleName, String cpOrderId, String ext, String payWay, String customData, GoatIDispatcher<JsonObject> dispatcher) {
        // All eleven order fields are Strings in a fixed position order. Swapping two of them
        // still compiles but sends wrong data. amount is forwarded as given.
        RetrofitApi.getService(OrderService.class)
                .create(new GoatCreateBody(skuId, amount, currency, serverId, serverName, roleId, roleName, cpOrderId, ext, payWay, customData, getMode()))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }



    /**
     * 创建订单
     *
     * @param context
     * @param skuId
     * @param amount          金额
     * @param currency
     * @param serverId
     * @param serverName
     * @param roleId
     * @param roleName
     * @param cpOrderId       cp方订单号
     * @param ext
     * @param payWay
     * @param dispatcher
     */
    public static <T> void createOrder(Context context, String skuId, String amount, String currency, String serverId, String serverName,
                                       String roleId, String roleName, String cpOrderId, String ext, String payWay,  GoatIDispatcher<JsonObject> dispatcher) {
        // customData is sent as "" (an empty string) rather than null when the caller has none.
        createOrder(context, skuId, amount, currency, serverId, serverName, roleId, roleName, cpOrderId, ext, payWay,"", dispatcher);
    }

    /**
     * 校验订单
     *
     * @param context
     * @param token
     * @param userId
     * @param orderId
     * @param dispatcher
     */
    public static void verifyOrder(Context context, String token, String userId, String orderId, GoatIDispatcher<JsonObject> dispatcher) {
        // Order verification carries the mode, while orderFixed and query do not.
        RetrofitApi.getService(OrderService.class)
                .verify(new GoatVerifyBody(token, userId, orderId, getMode()))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }


    /**
     * 固定金额创建订单
     *
     * @param context
     * @param token
     * @param userId
     * @param productId
     * @param dispatcher
     */
    public static void orderFixed(Context context, String token, String userId, String productId, GoatIDispatcher<JsonObject> dispatcher) {
        RetrofitApi.getService(OrderService.class)
                .orderFixed(new GoatOrderFixedBody(token, userId, productId))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }


    /**
     * 查询订单
     *
     * @param context
     * @param orderId
     * @param token
     * @param dispatcher
     */
    public static <T> void queryOrder(Context context, String orderId, String token, GoatIDispatcher<JsonObject> dispatcher) {
        RetrofitApi.getService(OrderService.class)
                .query(new GoatQueryBody(orderId, token))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }

    /**
     * 根据媒体查询订单
     *
     * @param context
     * @param orderId
     * @param token
     * @param dispatcher
     */
    public static <T> void queryOrderByMedia(Context context, String orderId, String token, GoatIDispatcher<JsonObject> dispatcher) {
        // orderId and token are passed as plain call arguments, not a body object.
        RetrofitApi.getService(OrderService.class)
                .queryByMedia(orderId, token)
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }

    /**
     * 根据用户查询订单
     *
     * @param context
     * @param orderId
     * @param dispatcher
     */
    public static <T> void queryOrderByUser(Context context, String orderId,  GoatIDispatcher<JsonObject> dispatcher) {
        // Only the orderId is passed; no token is sent here.
        RetrofitApi.getService(OrderService.class)
                .queryByUser(orderId)
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }

    /**
     * 上报防沉迷相关信息
     *
     * @param context
     * @param type
     * @param dispatcher
     */
    public static <T> void addictionReport(Context context, int type,  GoatIDispatcher<JsonObject> dispatcher) {
        // The integer type is wrapped in GoatAddictionReportBody; its values are not checked here.
        RetrofitApi.getService(AddictionService.class)
                .addictionReport(new GoatAddictionReportBody(type))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }

    /**
     * 判断当前用户是否可以进行游戏
     *
     * @param context
     * @param dispatcher
     */
    public static <T> void addictionIsCanLogin(Context context,  GoatIDispatcher<JsonObject> dispatcher) {
        // No parameters; the answer comes back as a raw JsonObject.
        RetrofitApi.getService(AddictionService.class)
                .addictionIsCanLogin()
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }

    /**
     * 上报推送注册ID
     *
     * @param context
     * @param userId
     * @param registrationId
     * @param source
     * @param roleId
     * @param serverId
     * @param dispatcher
     */
    public static void reportRegistrationID(Context context, String userId, String registrationId, int source, String roleId, String serverId, GoatIDispatcher<None> dispatcher) {
        // Carries no mode. source is an int and is forwarded as given.
        RetrofitApi.getService(MsgService.class)
                .reportRegistrationID(new GoatReportRegistrationIDBody(userId, registrationId, source, roleId, serverId))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }

    /**
     * 获取广告位信息
     *
     * @param context
     * @param queryPos  广告位
     * @param dispatcher
     */
    public static <T> void getAdPosition(Context context, String queryPos, GoatIDispatcher<JsonArray> dispatcher) {
        // The answer is a JSON array because queryPos can match several ad positions.
        RetrofitApi.getService(ADService.class)
                .getAdPosition(queryPos)
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }

    /**
     * 上报广告行为
     *
     * @param context
     * @param adType    广告类型
     * @param action    广告动作
     * @param appName   app名称
     * @param curTime   广告行为发生时间
     * @param reqId     广告请求ID
     * @param device    设备信息
     * @param appId     应用ID
     * @param posId     广告位置
     * @param bTime     本广告播放/点击行为持续时间
     * @param requestId 广告请求ID
     * @param imei      设备号
     * @param dispatcher
     */
    public static <T> void reportAdBehaviour(Context context, int adType,
                                             int action, String appName, String curTime, String reqId,
                                             String device, String appId, String posId, int bTime,
                                             String requestId, String imei, GoatIDispatcher<JsonObject> dispatcher) {
        // reqId and requestId are both Strings, sent in this fixed order. Swapping them compiles
        // without error.
        RetrofitApi.getService(ADService.class)
                .reportAdBehaviour(new GoatReportAdBehaviourBody(adType, action, appName, curTime, reqId,
                        device, appId, posId, bTime, requestId, imei))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }

    /**
     * 上传日志
     *
     * @param context
     * @param log
     * @param dispatcher
     */
    public static void uploadHeartbeatLogs(Context context, String log, GoatIDispatcher<JsonObject> dispatcher) {
        // The whole log is sent as one string in a single request.
        RetrofitApi.getService(LogHbService.class)
                .uploadHbLogs(new UploadLogsBody(log))
                .enqueue(new ResponseCallback<>(context, dispatcher));
    }
}
