/*
 * Reports play time to the server through a single shared instance and reacts to each reply.
 * startCountDownTimer drops any running timer and sends a first report with duration 0; the reply
 * to that report decides the login callback. Replies 2007, 2009 and 2011 start or restart a
 * countdown whose end sends another report, so reports repeat for as long as the server answers
 * with those codes. Other codes open a real-name notice screen or show a blocking dialog that ends
 * the game.
 */
package com.nortevan.sdk.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.countdowntimer.CountDownTimerSupport;
import com.nortevan.base.utils.countdowntimer.OnCountDownTimerListener;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.notice.VisitorMustRNNoticeFgt;
import com.nortevan.sdk.ui.fgts.realname.PayRealNameFgt;
import com.nortevan.sdk.view.GoatTextDialog;
import com.google.gson.JsonObject;

public class AddictionReportCDTManager implements OnCountDownTimerListener {

    private final static String TAG = "CDTimerSupport";

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static AddictionReportCDTManager INSTANCE;

    /**
     * Taken from GoatApi.mActivity on each startCountDownTimer call and used for every later
     * report, screen launch and dialog.
     */
    private Activity mActivity;

    private CountDownTimerSupport mCDTimer;

    /**
     * Gives a countdown of 10 * 60 * 1000 = 600000 ms, ticking every 60000 ms; it is also the
     * duration sent in each report after the timer finishes.
     */
    private final int minute = 10;

    private AddictionReportCDTManager() {
    }

    public static AddictionReportCDTManager getInstance() {
        if (null == INSTANCE)
            synchronized (AddictionReportCDTManager.class) {
                if (null == INSTANCE)
                    INSTANCE = new AddictionReportCDTManager();
            }

        return INSTANCE;
    }

    public void startCountDownTimer() {
        mActivity = GoatApi.mActivity;
        stop();
        setShowRN(false);
        addictionReport(0);
    }

    private void showWarnDialog(final Activity activity, String stringName) {
        // The dialog cannot be cancelled; its button finishes the activity and, if a GoatListener
        // is registered, calls exitGame.
        GoatTextDialog dialog = new GoatTextDialog(activity, Resource.getStringValue(activity, stringName), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
                GoatListener mGoatListener = GoatIDispatcherManager.getInstance().getGoatListener();
                if (null != mGoatListener)
                    mGoatListener.exitGame();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    public void pause() {
        if (mCDTimer != null)
            mCDTimer.pause();
    }

    public void resume() {
        if (mCDTimer != null)
            mCDTimer.resume();
    }

    /**
     * Setting the timer to null makes the next 2007/2009/2011 reply build a fresh timer whose
     * showRN flag starts out false.
     */
    public void stop() {
        if (mCDTimer != null) {
            mCDTimer.stop();
            mCDTimer = null;
        }
    }

    public void setShowRN(boolean showRN) {
        if (mCDTimer != null)
            mCDTimer.setShowRN(showRN);
    }

    /**
     * Sends duration 0 for the first report after startCountDownTimer and minute (10) for each
     * report sent when the timer finishes.
     */
    private void addictionReport(final int duration) {
        GoatHttpApi.addictionReport(mActivity, duration, new GoatIDispatcherCallback<JsonObject>() {

            @Override
            public void onSuccess(String code, JsonObject entity) {
                Log.d(TAG, "OnSuccess");
                enterGame(duration, code);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                Intent intent = new Intent(mActivity, GoatActivity.class);
                switch (errCode) {
                    case 2006:
                        // The isShowing flag stops a second notice screen from opening while one
                        // is already shown.
                        if (!VisitorMustRNNoticeFgt.isShowing) {
                            intent.putExtra("UiMode", VisitorMustRNNoticeFgt.class.getSimpleName());
                            mActivity.startActivity(intent);
                        }
                        break;
                    case 2007:
                    case 2009:
                    case 2011:
                        enterGame(duration, errMsg);
                        // Starts the first timer, or resets and restarts the existing one; for
                        // example, a reply of 2009 to the 10-minute report begins another 600000
                        // ms countdown.
                        if (mCDTimer == null) {
                            mCDTimer = new CountDownTimerSupport(minute * 60 * 1000, 60 * 1000);
                            mCDTimer.setOnCountDownTimerListener(AddictionReportCDTManager.this);
                            mCDTimer.start();
                        } else {
                            mCDTimer.reset();
                            mCDTimer.start();
                        }
                        // The showRN flag lives on the timer, so the pay real-name screen opens at
                        // most once for a given timer until stop() discards that timer.
                        if (!mCDTimer.isShowRN() && errCode == 2011) {
                            intent.putExtra("UiMode", PayRealNameFgt.class.getSimpleName());
                            intent.putExtra("showCloseBtn", true);
                            mActivity.startActivity(intent);

                            mCDTimer.setShowRN(true);
                            Log.d(TAG, "ShowPayRealNameFgt");
                        }
                        break;
                    case 2008:
                        showWarnDialog(mActivity, "goat_game_underage_play_time_over_alert");
                        break;
                    case 2010:
                        showWarnDialog(mActivity, "goat_game_underage_not_play_time_alert");
                        break;
                }
                // Any error code outside the cases above only reaches this log line.
                Log.d(TAG, "errCode: " + errCode);
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "OnError");
                // The first report tells the login callback; a later one counts down to the next.
                if (duration == 0) {
                    GoatIDispatcherManager.getInstance().onError(CallbackManager.getInstance().getApiLoginBasicCallback(), e);
                } else if (mCDTimer != null) {
                    mCDTimer.reset();
                    // A failed later report does not stop reporting; the countdown restarts, so
                    // another report is sent after another 10 minutes.
                    mCDTimer.start();
                }
            }
        });
    }

    // 当倒计时走到时间间隔时调用， long millisUntilFinished： 剩余时间
    @Override
    public void onTick(long millisUntilFinished) {
        // Logs the remaining time in whole seconds, for example 540000 ms is logged as "540s".
        Log.d(TAG, "OnTick : " + millisUntilFinished / 1000 + "s");
    }

    // 当倒计时完成时调用
    @Override
    public void onFinish() {
        Log.d(TAG, "OnFinish");
        // Each completed countdown reports 10 minutes of play, and the reply decides whether the
        // timer runs again.
        addictionReport(minute);
    }

    // 当倒计时被停止时调用
    @Override
    public void onCancel() {
        Log.d(TAG, "OnCancel");
    }

    // 仅首次上报（duration 为 0）时回调登录成功
    private void enterGame(int duration, String accessToken) {
        // The token passed on is the reply code from onSuccess, or the error message for codes
        // 2007, 2009 and 2011.
        if (duration == 0) {
            GoatUser authUser = AccessUserStorage.getAuthUser(mActivity);
            GoatIDispatcherManager.getInstance().onSuccess(CallbackManager.getInstance().getApiLoginBasicCallback(), accessToken, authUser);
            Log.d(TAG, "enterGame");
        }
    }
}
