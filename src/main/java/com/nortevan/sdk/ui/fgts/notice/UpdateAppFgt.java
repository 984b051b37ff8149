/*
 * Shows an app-update notice, downloads the new APK with FileDownloader and hands it to the system
 * package installer. initView reads the GoatUpdateApp argument and compares it with the installed
 * version code to decide whether the header's left button is hidden. initData sets up the
 * downloader and the target directory. The first tap on the button starts the download; its
 * listener drives the progress bar and, on completion, stores the file path, sets
 * isDownloadFinished and launches the installer. Any later tap only reruns installApk, and
 * onDestroy pauses a started task.
 */
package com.nortevan.sdk.ui.fgts.notice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.nortevan.base.phone.Device;
import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.Utils;
import com.nortevan.sdk.bean.GoatUpdateApp;
import com.nortevan.sdk.lib.moos.HorizontalProgressView;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;

public class UpdateAppFgt extends BasicFgt {
    /**
     * Stays false unless initView finds the installed version below the forced-update version.
     */
    private boolean isHideLeftButton = false;
    private HorizontalProgressView mHorizontalProgressView;
    private TextView mTvUpdateApp;
    private TextView mBtnUpdateApp;
    private GoatUpdateApp updateApp;
    private BaseDownloadTask baseDownloadTask;
    private static final String TAG = "downloadApp";
    private String downloadPath; // 文件下载到本地存储卡路径
    private String installApkPath; // 下载成功后的完整路径（包含文件名）
    /**
     * Set only by the download's completed callback; it switches the button from downloading to
     * installing.
     */
    private boolean isDownloadFinished = false;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_update_app");
    }

    @Override
    public boolean hideLeftButton() {
        return isHideLeftButton;
    }

    @Override
    protected void initView() {
        mTvUpdateApp = findViewById(Resource.getId(getActivity(), "tv_goat_update_app"), TextView.class);
        mBtnUpdateApp = findViewById(Resource.getId(getActivity(), "btn_goat_update_app"), TextView.class);
        mHorizontalProgressView = findViewById(Resource.getId(getActivity(), "pv_goat_progressView_horizontal"), HorizontalProgressView.class);
        mTvUpdateApp.setMovementMethod(ScrollingMovementMethod.getInstance());
        setOnClickListener(mBtnUpdateApp);
        if (getArguments() != null) {
            updateApp = (GoatUpdateApp) getArguments().getSerializable("GoatUpdate");
            if (updateApp != null) {
                // For example, with version code 5, forced version 6 and update version 8, the
                // left button is hidden. With forced version 3, the second branch runs and leaves
                // it shown. With a version code of 9 or more, neither branch matches and the
                // default false stays.
                int versionCode = Device.getVersionCode(activity);
                // 版本号小于强制更新，不能关闭弹窗
                if (versionCode < updateApp.getForceUpdateVersion()) {
                    isHideLeftButton = true;
                } else if (versionCode < updateApp.getUpdateVersion()) {
                    // 版本号小于更新版本，可以关闭弹窗
                    isHideLeftButton = false;
                }
                mTvUpdateApp.setText(updateApp.getUpdateMsg());
            }
        }
        // The base setup is called last, after the flag and the message text have been set from
        // the arguments.
        super.initView();
    }

    @Override
    public void initData() {
        super.initData();
        downloadPath = Utils.getFilePath(getActivity(), "download");
        // Sets up FileDownloader with this activity so that a task can be created when the button
        // is tapped.
        FileDownloader.setup(getActivity());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Resource.getId(getActivity(), "btn_goat_update_app")) {
            if (isDownloadFinished) { // 下载完成安装
                installApk(getActivity(), installApkPath);
            } else {
                // 下载
                if (updateApp != null) {
                    Log.d(TAG, "downloadPath=" + downloadPath);
                    Log.d(TAG, "downloadUrl=" + updateApp.getDownloadUrl());
                    // Passing true to setPath treats downloadPath as a directory and lets the
                    // library choose the file name, which is why completed joins getPath() and
                    // getFilename(). Each tap before completion creates and starts a new task and
                    // replaces the stored reference.
                    baseDownloadTask = FileDownloader.getImpl()
                            .create(updateApp.getDownloadUrl())    // 任务地址
                            .setPath(downloadPath, true)    // 文件下载目录
                            .setListener(new FileDownloadListener() {

                                @Override
                                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                    Log.d(TAG, "pending：soFarBytes=" + soFarBytes + "，totalBytes=" + totalBytes);
                                }

                                @Override
                                protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                                    Log.d(TAG, "connected：soFarBytes=" + soFarBytes + "，totalBytes=" + totalBytes);
                                }

                                @Override
                                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                    Log.d(TAG, "progress：soFarBytes=" + soFarBytes + "，totalBytes=" + totalBytes);
                                    // The float cast avoids integer division: 512 of 2048 bytes
                                    // gives 25.0. A non-positive total, as with an unknown length,
                                    // leaves the bar unchanged.
                                    if (totalBytes > 0) {
                                        mHorizontalProgressView.setProgress((float) soFarBytes / totalBytes * 100);
                                    }
                                }

                                @Override
                                protected void blockComplete(BaseDownloadTask task) {
                                    Log.d(TAG, "blockComplete");
                                }

                                @Override
                                protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                                    Log.d(TAG, "retry：soFarBytes=" + soFarBytes + "，retryingTimes=" + retryingTimes);
                                }

                                @Override
                                protected void completed(BaseDownloadTask task) {
                                    Log.d(TAG, "completed");
                                    isDownloadFinished = true;
                                    mHorizontalProgressView.setProgress(100);
                                    mBtnUpdateApp.setText("安装应用");
                                    // Recorded so that a later button tap can install without
                                    // downloading again; the installer is also launched right away
                                    // here.
                                    installApkPath = task.getPath() + File.separator + task.getFilename();
                                    installApk(getActivity(), installApkPath);
                                }

                                @Override
                                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                    Log.d(TAG, "paused：soFarBytes=" + soFarBytes + "，totalBytes=" + totalBytes);
                                }

                                @Override
                                protected void error(BaseDownloadTask task, Throwable e) {
                                    Log.d(TAG, "error：errorMsg=" + (e != null ? e.getMessage() : ""));
                                    // Only a toast is shown; isDownloadFinished stays false, so
                                    // the next tap starts a fresh download.
                                    Toast.makeText(getActivity(), "下载失败，网络异常或服务器异常", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                protected void warn(BaseDownloadTask task) {
                                    Log.d(TAG, "warn");
                                }
                            });
                    baseDownloadTask.start();
                }
            }
        } else if (id == Resource.getId(getActivity(), "btn_header_back")) {
            popFragmentFromStack();
        }
    }

    /**
     * 通过隐式意图调用系统安装程序安装APK
     */
    private void installApk(Activity context, String installApkPath) {
        // First runs chmod 644 so the file is readable by all users. An IOException or an
        // interruption is only printed, and the install intent is still sent.
        File apkFile = new File(installApkPath);
        // 修改文件权限以便安装程序读取
        ProcessBuilder builder = new ProcessBuilder(new String[]{"chmod", "644", apkFile.toString()});
        try {
            Process process = builder.start();
            process.waitFor();
            process.destroy();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        // NEW_TASK lets the installer activity start in its own task.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkFile);
            context.grantUriPermission(context.getPackageName(), apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // Older versions take the plain file URI, which the chmod step has made readable.
            i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(i);
    }

    @Override
    public void onDestroy() {
        // Pauses any started task so the download does not carry on, or call back into this
        // fragment, after it is destroyed.
        if (baseDownloadTask != null) {
            baseDownloadTask.pause();
        }
        super.onDestroy();
    }
}
