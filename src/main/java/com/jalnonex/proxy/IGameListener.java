package com.jalnonex.proxy;

/**
 * The game's callback, handed in with Manager.SetGameListener. Calls arrive on whatever thread the
 * result arrives on.
 */
public interface IGameListener {
    void OnInit(boolean result);

    void OnLogin(boolean nCode, String uid, String token, String name, String deviceGuid, String userInfo);

    void OnLogout(boolean nCode);

    void OnPay(boolean nCode, String orderid, String msg);

    void OnShareLink(boolean success, String msg);

    void OnGiveLike(boolean success, String msg);

    void OnConnectQQSupport(boolean nCode, String platformJson);
}
