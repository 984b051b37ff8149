/*
 * No-op IOperatePlatform that Manager falls back to when the operator class cannot be created by
 * name. Game calls such as login or purchase then do nothing, and no result is ever reported back.
 * It also implements ILifecycleListener with empty lifecycle handlers, and its boolean handlers
 * report false.
 */
package com.jalnonex.proxy;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

public final class OperatorPlatform implements IOperatePlatform,ILifecycleListener {


    @Override
    public void build(Context context) {

    }

    /**
     * Returns base unchanged, so the Activity keeps its own context.
     */
    @Override
    public Context attachBaseContext(Context base) {
        return base;
    }

    @Override
    public void init(String appId, String appKey) {

    }

    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }

    /**
     * Always reports a user who is not a guest.
     */
    @Override
    public boolean isVistor() {
        return false;
    }

    @Override
    public void purchase(String productId, String productName, String productDesc, int price, String orderID, String extend) {

    }

    @Override
    public void showUserCenter() {

    }

    @Override
    public void report(String eventName) {

    }

    @Override
    public void share() {

    }

    @Override
    public void giveALike() {

    }

    @Override
    public void rateMe() {

    }

    @Override
    public void showCustomerService() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onLogin(boolean ok, Object msg) {

    }

    @Override
    public void onLogout(boolean ok) {

    }

    @Override
    public void onPurchase(boolean ok, String msg) {

    }

    @Override
    public void onShare(boolean success, String msg) {

    }

    @Override
    public void onGiveALike(boolean success,String msg) {

    }

    @Override
    public void callFunByTypeName(String fun, String args) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onReStart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Even if this object is registered with Manager, this value has no effect, because
     * Manager.onKeyDown always returns true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * If this object is registered as a Manager listener, this false makes
     * Manager.onActivityResult return false, since that result needs every listener to return
     * true.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Returning false lets Manager.onBackPressed go on to ask the listeners registered after this
     * one.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
