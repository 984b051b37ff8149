/*
 * Shows a web page, whose address comes from the fragment's "url" argument, in a WebView with a
 * thin horizontal progress bar drawn over it, and lets the user save an image from the page to the
 * device gallery by long-pressing it. A long press on an image opens a confirm dialog; confirming
 * starts a FileDownloader task into the app's "download/vip" folder. When that task completes, the
 * listener adds the file to the MediaStore and broadcasts a media scan. onDestroy tears down the
 * WebView and pauses any pending download.
 */
package com.nortevan.sdk.ui.fgts.usercenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.Utils;
import com.nortevan.base.view.webview.DefaultWebChromeClient;
import com.nortevan.base.view.webview.DefaultWebView;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileNotFoundException;

public class VipCertFgt extends BasicFgt {

    private static final String TAG = "VipCertFgt";
    /**
     * Created only when a non-empty "url" argument is present, so it can stay null, which
     * onDestroy checks before destroying it.
     */
    private WebView webview;
    private ProgressBar mProgressBar;
    /**
     * Holds the most recent image download so onDestroy can pause it; each new save replaces the
     * reference, so only the latest task is paused.
     */
    private BaseDownloadTask baseDownloadTask;
    /**
     * Hides the bar once loading reaches 100, and otherwise shows it at the current value (for
     * example 40 fills 40%); the GONE check brings the bar back when a later page load starts
     * after an earlier one finished.
     */
    private DefaultWebChromeClient webChromeClient = new DefaultWebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE)
                    mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    };

    @Override
    public boolean hideLeftButton() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_vip_cert");
    }

    @Override
    protected void initView() {
        super.initView();
        // Without arguments or a non-empty "url", no view is built and webview and mProgressBar
        // stay null.
        if (getArguments() != null) {
            String url = getArguments().getString("url");
            if (!TextUtils.isEmpty(url)) {
                // FileDownloader must be set up before startDownload can create tasks, and the
                // long-press save path depends on that.
                FileDownloader.setup(getActivity());
                RelativeLayout layout = findViewById(Resource.getId(getContext(), "wv_content"), RelativeLayout.class);
                webview = createWebView(getContext());
                mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
                // Full width and 5 pixels tall, since LayoutParams sizes are in pixels, which
                // gives a thin strip rather than a full-size bar.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5);
                mProgressBar.setLayoutParams(params);
                mProgressBar.setProgressDrawable(this.getContext().getResources().getDrawable(Resource.getDrawable(getContext(), "goat_custom_web_progress")));
                // The bar is added as a child of the WebView itself, so it is drawn over the page
                // content; webChromeClient shows, updates and hides it.
                webview.addView(mProgressBar);
                webview.setWebChromeClient(webChromeClient);
                webview.loadUrl(url);
                webview.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
                webview.getSettings().setLoadWithOverviewMode(true); //缩放至屏幕的大小
                layout.addView(webview);

                webview.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        // Captured as final so the dialog's confirm handler can read the image
                        // address from getExtra when the user taps confirm, after this method has
                        // returned.
                        final WebView.HitTestResult hitTestResult = webview.getHitTestResult();
                        // Only a plain image or an image inside a link opens the save dialog; long
                        // presses anywhere else do nothing.
                        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                                hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("保存图片到本地");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String picUrl = hitTestResult.getExtra();
                                    // The image address from the hit test becomes the download
                                    // source; the saved file keeps the name FileDownloader chooses
                                    // for it inside the target folder.
                                    startDownload(picUrl);

                                }

                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                            builder.create().show();
                        }

                        // Returns true for every long press, including ones that are not on
                        // images, so the long click is always treated as consumed by this
                        // listener.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Builds a download task for the given address and starts it at once. setPath is given true,
     * so the path is treated as a directory under the app's file path and the file name is chosen
     * inside it. Most listener callbacks only log; completed and error are the only ones that show
     * anything to the user.
     */
    private void startDownload(String downloadUrl) {
        Log.d(TAG, "downloadUrl=" + downloadUrl);
        baseDownloadTask = FileDownloader.getImpl().create(downloadUrl)
                .setPath(Utils.getFilePath(getActivity(), "download" + File.separator + "vip"), true)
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
                        try {
                            // Copies the downloaded file into the system image store with its file
                            // name as the title. If insertImage throws FileNotFoundException, only
                            // a stack trace is printed, with no scan broadcast and no toast.
                            MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                                    task.getTargetFilePath(), task.getFilename(), null);
                            // Also asks the media scanner to index the downloaded file at its own
                            // path, so it can show up in gallery apps.
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(new File(task.getTargetFilePath()));
                            mediaScanIntent.setData(uri);
                            activity.sendBroadcast(mediaScanIntent);
                            Toast.makeText(activity, "保存图片成功", Toast.LENGTH_SHORT).show();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.d(TAG, "paused：soFarBytes=" + soFarBytes + "，totalBytes=" + totalBytes);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // Guards against a null Throwable so logging never fails; the failure
                        // toast is shown whatever the cause.
                        String errorMsg = e != null ? e.getMessage() : "";
                        Log.d(TAG, "error：errorMsg=" + errorMsg);
                        Toast.makeText(activity, "下载失败，网络异常或服务器异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        Log.d(TAG, "warn");
                    }
                });
        baseDownloadTask.start();
    }

    @Override
    public void onClick(View v) {
        // The back button's id is looked up by resource name at runtime, and a tap on it pops this
        // fragment off the stack.
        if (v.getId() == Resource.getId(getActivity(), "btn_header_back"))
            popFragmentFromStack();
    }

    /**
     * Returns a DefaultWebView whose JavaScript bridge methods are all overridden with empty
     * bodies, and jsAskInfo returns "", so calls from the page through these methods have no
     * effect on this screen.
     */
    private DefaultWebView createWebView(Context context) {
        return new DefaultWebView(context) {

            @JavascriptInterface
            @Override
            public void gtEvent(final String methodName) {
            }

            @JavascriptInterface
            @Override
            public void jsAskBack(final String methodName) {
            }

            @JavascriptInterface
            @Override
            public void rechargeResult(final String methodName) {
            }

            @JavascriptInterface
            @Override
            public void jsAskConsume(final String methodName) {
            }

            @JavascriptInterface
            @Override
            public void jsAskUserAgrAndStatement(final String methodName) {
            }

            @JavascriptInterface
            @Override
            public String jsAskInfo(final String methodName) {
                return "";
            }

            @JavascriptInterface
            @Override
            public void close() {
            }
        };
    }

    @Override
    public void onDestroy() {
        // Destroys the WebView and pauses, rather than cancels, the last download task before the
        // base class finishes its own teardown.
        if (webview != null)
            webview.destroy();
        if (baseDownloadTask != null) {
            baseDownloadTask.pause();
        }
        super.onDestroy();
    }
}
