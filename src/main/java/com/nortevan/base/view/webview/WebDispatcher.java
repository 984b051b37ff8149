package com.nortevan.base.view.webview;

/**
 * Receives the customer-service page's events.
 */
public interface WebDispatcher {

    void jsAskConsume(String message);

    void gtEvent(String message);

    void rechargeResult(String message);
}
