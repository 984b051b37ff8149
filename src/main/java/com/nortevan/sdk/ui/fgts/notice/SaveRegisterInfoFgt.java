/*
 * Shows the account and password that were just created, taken from the "registerInfoAccount" and
 * "registerInfoPwd" arguments, and tries to save a screenshot of the screen through
 * Utils.getAndSaveCurrentImage. initData schedules the save on a Handler with retries. onClick
 * closes the screen, starts the addiction-report countdown and starts the log upload. onDestroy
 * removes any pending save so it cannot run after teardown.
 */
package com.nortevan.sdk.ui.fgts.notice;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.Utils;
import com.nortevan.event.LogManager;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.nortevan.sdk.utils.AddictionReportCDTManager;

public class SaveRegisterInfoFgt extends BasicFgt {
    private TextView mTvRegisterInfoAccount;
    private TextView mTvRegisterInfoPwd;
    private TextView mBtnRegisterInfoEnter;
    /**
     * Static, so every instance shares this count; initData resets it to zero only when it creates
     * a new handler.
     */
    private static int curRetryTimes = 0;
    private static int maxRetryTimes = 3;
    private static final int MILLIS = 300;
    private Handler mHandler;
    private Runnable mRunnable;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_save_register_info");
    }

    @Override
    protected void initView() {
        super.initView();
        mTvRegisterInfoAccount = findViewById(Resource.getId(getActivity(), "tv_register_info_account"), TextView.class);
        mTvRegisterInfoPwd = findViewById(Resource.getId(getActivity(), "tv_register_info_pwd"), TextView.class);
        mBtnRegisterInfoEnter = findViewById(Resource.getId(getActivity(), "btn_register_info_enter"), TextView.class);
        setOnClickListener(mBtnRegisterInfoEnter);
    }

    @Override
    public boolean hideLeftButton() {
        return true;
    }

    @Override
    public void initData() {
        super.initData();
        if (getArguments() != null) {
            mTvRegisterInfoAccount.setText(getArguments().getString("registerInfoAccount"));
            mTvRegisterInfoPwd.setText(getArguments().getString("registerInfoPwd"));
        }
        // A null handler means first setup: reset the retry count and schedule the first attempt.
        // If initData runs again while the handler exists, the else branch cancels the pending
        // attempt instead of scheduling another.
        if (null == mHandler) {
            curRetryTimes = 0;
            mHandler = new Handler();
            // 延时保存当前界面截图，失败时重试，超过次数后提示失败
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each run counts as one tick. Ticks 1 to 3 try to save, at about 300, 600 and
                    // 900 ms if each one fails. Tick 4, at about 1200 ms, gives up, shows the
                    // failure text and hides the icon. A successful save ends the chain at once.
                    curRetryTimes++;
                    if (curRetryTimes <= maxRetryTimes) {
                        if (Utils.getAndSaveCurrentImage(getActivity())) {
                            mHandler.removeCallbacks(mRunnable);
                        } else {
                            mHandler.postDelayed(mRunnable, MILLIS);
                        }
                    }else{
                        mHandler.removeCallbacks(mRunnable);
                        findViewById(Resource.getId(getActivity(), "tv_register_info_tip"), TextView.class).setText("图片保存失败！");
                        findViewById(Resource.getId(getActivity(), "tv_register_info_icon"), ImageView.class).setVisibility(View.GONE);
                    }
                }
            };
            mHandler.postDelayed(mRunnable, MILLIS);
        }else{
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Resource.getId(getActivity(), "btn_register_info_enter")) {
            popFragmentFromStack();
            AddictionReportCDTManager.getInstance().startCountDownTimer();
            LogManager.getInstance().loginStartUploadHbLogs(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mHandler) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
            mRunnable = null;
        }
    }
}
