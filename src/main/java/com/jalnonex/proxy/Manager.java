/*
 * Static hub that links one game Activity to a pluggable operator platform and to the game's
 * callback listener. The Activity forwards its lifecycle events here, and each event goes to every
 * registered ILifecycleListener. Game-side requests such as login or purchase go to a single
 * lazily created IOperatePlatform. The platform reports results back through the on* methods,
 * which store user data and pass it on to the IGameListener. The Activity, its decor view and the
 * UserInfo record are static state shared by all callers, so build must run before any method that
 * reads the Activity.
 */
package com.jalnonex.proxy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.jalnonex.util.ReStart;
import com.jalnonex.util.Resource;
import com.jalnonex.util.SysUtil;
import com.jalnonex.util.TaskUtil;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Manager {
    private static String tag = "Proxy.Manager";
    private static IOperatePlatform operatePlatform;
    /**
     * Work submitted through executeInBackground runs on at most four threads at once; further
     * tasks wait in the pool's queue.
     */
    private static ExecutorService pool = Executors.newFixedThreadPool(4);
    @SuppressLint("StaticFieldLeak")
    private static Activity context = null;
    @SuppressLint("StaticFieldLeak")
    private static ViewGroup rootViewGroup = null;
    /**
     * Copy-on-write set: the dispatch loops iterate a snapshot, so a listener may add or remove
     * listeners during a callback without breaking the loop. Adding the same listener twice keeps
     * one entry, and iteration follows insertion order.
     */
    private static CopyOnWriteArraySet<ILifecycleListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Name-to-listener lookup that addListener fills and getPlugin reads.
     */
    private static HashMap<String, Object> pluginObjects = new HashMap<>();
    /**
     * Single mutable record filled by onLogin and updateExtraData; getUserInfo hands out this same
     * object rather than a copy.
     */
    private static UserInfo userInfo = new UserInfo();
    private static ScreenSleep screenSleep = new ScreenSleep();

    /**
     * Null until SetGameListener is called. Every result relay below returns early while it is
     * null, so results that arrive before then are dropped; onLogin still saves the user fields
     * first.
     */
    private static IGameListener gameListener = null;
    public static void SetGameListener(IGameListener l){
        gameListener=l;
    }


    /**
     * The Activity and its window decor view are stored before the platform is called, so
     * getContext and getRootViewGroup are already set when the platform's build runs.
     */
    public static void build(Activity _context){
        context = _context;
        rootViewGroup = (ViewGroup) context.getWindow().getDecorView();
        NativeBridge.hideNavigationBar();
        PermissionManager.getInstance().setMainView(context);
        getOperatePlatform().build(_context);
    }
    public static void onCreate(Bundle savedInstanceState){
        for (ILifecycleListener item: listeners){
            item.onCreate(savedInstanceState);
        }
    }

    /**
     * An Activity attaches its base context before onCreate, so this may be the call that first
     * creates the platform; the caller should attach the context returned here.
     */
    public static Context attachBaseContext(Context base){
        return getOperatePlatform().attachBaseContext(base);
    }

    public static void onSaveInstanceState(Bundle outState){
        getOperatePlatform().onSaveInstanceState(outState);
    }
    /**
     * Every listener sees the key, but their results are ignored and true is always returned.
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event){
        for (ILifecycleListener item: listeners){
            item.onKeyDown(keyCode,event);
        }
        return true;
    }
    public static void onStart(){
        for (ILifecycleListener item: listeners){
            item.onStart();
        }
    }
    public static void onRestart(){
        for (ILifecycleListener item: listeners){
            item.onReStart();
        }
    }
    public static void onStop(){
        for (ILifecycleListener item: listeners){
            item.onStop();
        }
    }
    /**
     * The navigation bar is hidden after the listeners run, each time the Activity resumes.
     */
    public static void onResume(){
        for (ILifecycleListener item: listeners){
            item.onResume();
        }
        NativeBridge.hideNavigationBar();
    }
    public static void onPause(){
        for (ILifecycleListener item: listeners){
            item.onPause();
        }
    }
    public static void onDestroy(){
        for (ILifecycleListener item: listeners){
            item.onDestroy();
        }
    }
    public static void onNewIntent(Intent intent){
        for (ILifecycleListener item: listeners){
            item.onNewIntent(intent);
        }
    }
    public static void onWindowFocusChanged(boolean hasFocus){
        for (ILifecycleListener item: listeners){
            item.onWindowFocusChanged(hasFocus);
        }
        // Screen-sleep handling and bar hiding run after the listeners; the bar is hidden only
        // when focus is gained.
        screenSleep.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            NativeBridge.hideNavigationBar();
        }
    }
    public static void onConfigurationChanged(Configuration newConfig){
        for (ILifecycleListener item: listeners){
            item.onConfigurationChanged(newConfig);
        }
    }
    /**
     * Because of the ret-first short-circuit, listeners after the first one returning true are not
     * asked. For example, if A returns false, B returns true and C comes next, then A and B are
     * called, C is skipped and the result is true. With no listeners the result is false.
     */
    public static boolean onBackPressed(){
        boolean ret = false;
        for (ILifecycleListener item: listeners){
            if(ret || item.onBackPressed()){
                ret = true;
            }
        }
        return ret;
    }
    /**
     * The result comes entirely from screenSleep; listeners are not consulted.
     */
    public static boolean dispatchTouchEvent(MotionEvent event){
        return screenSleep.dispatchTouchEvent(event);
    }
    /**
     * With no listeners the loop never runs and the result stays true.
     */
    public static boolean onActivityResult(int requestCode,int resultCode,Intent data){
        boolean ret = true;
        for (ILifecycleListener item: listeners){
            // every listener is notified; the result is true only if all of them handled it
            boolean handled = item.onActivityResult(requestCode,resultCode,data);
            if(!ret || !handled){
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Listeners are notified before PermissionManager handles the same result.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        for (ILifecycleListener item: listeners){
            item.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    public static void OnMessageBox(int nType, int nReason) {
    }

    /**
     * name must not be null, since isEmpty is called on it. An empty name registers the listener
     * without a lookup entry, and reusing a name replaces the earlier entry seen by getPlugin.
     */
    public static void addListener(ILifecycleListener listener, String name){
        listeners.add(listener);
        if(!name.isEmpty()){
            pluginObjects.put(name,listener);
        }
    }
    /**
     * This only drops the listener from dispatch. Any name entry made by addListener stays, so
     * getPlugin can still return it.
     */
    public static void removeListener(ILifecycleListener listener){
        listeners.remove(listener);
    }
    public static Activity getContext() { return context; }
    public static ViewGroup getRootViewGroup() { return rootViewGroup;}
    /**
     * Returns null for an unknown name. The cast cannot fail because addListener only stores
     * ILifecycleListener values.
     */
    public static ILifecycleListener getPlugin(String name){return (ILifecycleListener)pluginObjects.get(name);}
    public static void executeInBackground(Runnable runnable){
        pool.execute(runnable);
    }

    public static void onInit(boolean result){
        if(gameListener == null){return;}
        gameListener.OnInit(result);
    }

    public static void init(String appId,String key){
        getOperatePlatform().init(appId,key);
    }
    public static void login(){
        getOperatePlatform().login();
    }
    /**
     * User fields are saved before the listener check, so getUserInfo reflects the login even with
     * no game listener. The device GUID is read through the Activity, so build must have run.
     */
    public static void onLogin(boolean nCode, String szUid,String szToken,String szName,String szUserInfo){
        userInfo.uid=szUid;
        userInfo.token=szToken;
        userInfo.name=szName;

        if(gameListener == null){return;}
        String deviceGuid = SysUtil.getGUID(context);

        gameListener.OnLogin(nCode,szUid,szToken,szName,deviceGuid,szUserInfo);
    }

    /**
     * Unlike onLogin, this leaves userInfo unchanged; the result reaches the game through the same
     * OnLogin callback.
     */
    public static void onBindAccount(boolean nCode, String szUid,String szToken,String szName,String szUserInfo){
        if(gameListener == null){return;}
        String deviceGuid = SysUtil.getGUID(context);

        gameListener.OnLogin(nCode,szUid,szToken,szName,deviceGuid,szUserInfo);
    }


    public static void  logout(){
        getOperatePlatform().logout();
    }
    public static void onLogout(boolean nCode){
        if(gameListener == null){return;}

        gameListener.OnLogout(nCode);
    }
    public static boolean isVistor(){
        return getOperatePlatform().isVistor();
    }
    public static void purchase(String productId, String productName, String productDesc ,int price, String orderID, String extend){
        getOperatePlatform().purchase( productId,  productName,  productDesc , price, orderID,  extend);
    }
    public static void onPurchase(boolean nCode, String orderid,String msg){
        if(gameListener == null){return;}
        gameListener.OnPay(nCode,orderid,msg);
    }

    public static void report(String eventType){
        getOperatePlatform().report(eventType);
    }

    public static void onShare(boolean success,String msg) {
        if(gameListener == null){return;}
        gameListener.OnShareLink(success,msg);
    }
    public static void onGiveALike(boolean success,String msg) {
        if(gameListener == null){return;}
        gameListener.OnGiveLike(success,msg);
    }

    public static UserInfo getUserInfo(){
        return userInfo;
    }

    public static void updateExtraData(String szGuideNum ,
                                String szRoleId ,
                                String szRoleCTime ,
                                String szRoleName ,
                                String szRoleLevel ,
                                String szServerId ,
                                String szServerName ,
                                String szBalance ,
                                String szVip ,
                                String szGemNum,
                                String szAttackNum,
                                String szExtraInfo,
                                String szClanName) {

        userInfo.guide_num=szGuideNum;
        userInfo.role_id=szRoleId;
        userInfo.role_create_time=szRoleCTime;
        userInfo.role_name=szRoleName;
        userInfo.role_level=szRoleLevel;
        userInfo.server_id=szServerId;
        userInfo.server_name=szServerName;
        // A balance of "nil" in any letter case is stored as "0", so "NIL" becomes "0" while "120"
        // is kept. The gem count two lines down follows the same rule, and both arguments must be
        // non-null.
        userInfo.balance=szBalance.compareToIgnoreCase("nil")==0?"0":szBalance;
        userInfo.vip_level=szVip;
        userInfo.gem_num=szGemNum.compareToIgnoreCase("nil")==0?"0":szGemNum;
        userInfo.attack_num=szAttackNum;
        userInfo.extra_info=szExtraInfo;
        userInfo.clan_name=szClanName;
    }

    public static void showUserCenter(){
        getOperatePlatform().showUserCenter();
    }

    public static void showCustomerService() { getOperatePlatform().showCustomerService(); }

    public static void shareLink() {
        getOperatePlatform().share();
    }

    public static void giveALike() {
        getOperatePlatform().giveALike();
    }

    public static void rateMe() {
        getOperatePlatform().rateMe();
    }

    public static void callFunByTypeName(String fun,String args){
        getOperatePlatform().callFunByTypeName(fun,args);
    }

    public static void onConnectQQSupport(boolean nCode,String platformJson){
        if(gameListener == null){return;}
        gameListener.OnConnectQQSupport(nCode,platformJson);
    }

    /**
     * The platform is created on first use from the class loaded by name. If loading or
     * instantiation fails with one of the three caught exceptions, the no-op OperatorPlatform of
     * this package is used instead. Other failures, such as a loaded class that does not implement
     * IOperatePlatform, are not caught and propagate. Once set, the same instance serves every
     * later call.
     */
    private static IOperatePlatform getOperatePlatform (){
        if(operatePlatform == null){
            synchronized (Manager.class){
                try {
                    Class cls = Class.forName("com.jalnonex.op.OperatorPlatform");
                    operatePlatform = (IOperatePlatform)cls.newInstance();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                if(operatePlatform == null ){
                    Log.e(tag,"Create OperatorPlatform TanwanOversea for default");
                    operatePlatform = new OperatorPlatform();
                }
            }
        }
        return operatePlatform;
    }

    /**
     * Dialog work is posted to the main thread because it builds UI. Message, title and button
     * texts are string resource IDs looked up by name.
     */
    public static void showExitDialog(){
        TaskUtil.runOnMainThread(() ->
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage(Resource.getIdByName(context.getApplicationContext(), "string", "ayjs_game_exit_tip"));
            dialog.setTitle(Resource.getIdByName(context.getApplicationContext(), "string", "ayjs_game_tip"));
            // The positive button carries the cancel text and only dismisses; the negative button
            // carries the confirm text and ends the app.
            dialog.setPositiveButton(Resource.getIdByName(context.getApplicationContext(), "string", "ayjs_game_cancel"),
                    (dlg, which) -> dlg.dismiss());
            dialog.setNegativeButton(Resource.getIdByName(context.getApplicationContext(), "string", "ayjs_game_confirm"),
              (dlg, which) ->
              {
                  dlg.dismiss();
                  // The Activity is finished before the process is killed and the VM exited.
                  context.finish();
                  android.os.Process.killProcess(android.os.Process.myPid());
                  System.exit(0);
              });
            dialog.create().show();
        });
    }

    /**
     * Delegates to SysUtil with the Activity stored by build, so build must run first.
     */
    public static String getMetaStringData(String szKey){
        return SysUtil.getMetaStringData(context,szKey);
    }

    public static void doExit(){
        NativeBridge.exitTheGame();
    }

    public static void doDelayReStart(long delayTimes){
        ReStart.restartAPP(context.getApplicationContext(), delayTimes);
    }

    /**
     * Starts the app's launch Activity in a fresh task, with CLEAR_TASK dropping the current one,
     * then exits through the native layer.
     */
    public static void doReStart(){
        String packageName = context.getPackageName();

        PackageManager packageManager = context.getPackageManager();
        Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(packageName);
        launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(launchIntentForPackage);

        doExit();
    }
}
