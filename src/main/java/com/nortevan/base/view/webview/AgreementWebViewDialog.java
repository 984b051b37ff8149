/*
 * Shows a web page in a sized dialog with a title bar and two buttons, and reports button presses
 * to a listener the caller supplies. The constructor only stores its arguments. onCreate inflates
 * the layout by resource name, creates and loads the WebView, and sizes the window by screen
 * orientation. Page scripts reach the dialog through the JavaScript bridge methods, which post
 * their UI work to the main-thread handler because bridge calls arrive off the UI thread.
 * Dismissing the dialog destroys the WebView.
 */
package com.nortevan.base.view.webview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.Utils;

public class AgreementWebViewDialog extends AlertDialog{
	/**
	 * Main-looper handler that moves bridge and title callbacks onto the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private WebView webview;
	private TextView titleTv;
	private Context mContext;
	private String url, positiveText, negativeText;
	private AlertDialogBtnClickListener alertDialogBtnClickListener;
	public AgreementWebViewDialog(Context context,String url,String positiveText, String negativeText, boolean cancelable,AlertDialogBtnClickListener alertDialogBtnClickListener) {
		super(context,Resource.getStyle(context,"goat_confirm_dialog"));
		this.mContext = context;
		this.url = url;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
		this.alertDialogBtnClickListener = alertDialogBtnClickListener;
		setCancelable(cancelable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(Resource.getLayout(getContext(), "goat_view_webview"));

		titleTv = (TextView) findViewById(Resource.getId(getContext(), "tv_title"));

		RelativeLayout webContentView = (RelativeLayout)findViewById(Resource.getId(getContext(),"wv_content"));
		// The WebView is built in code so that its bridge methods can reach this dialog's handler
		// and fields. It is added to the wv_content container after loading has started.
		webview = createWebView(mContext);
		webview.setWebChromeClient(webChromeClient);
		webview.loadUrl(url);

		webContentView.addView(webview);

		TextView positiveBtn = (TextView)findViewById(Resource.getId(getContext(), "btn_positive"));
		TextView negativeBtn = (TextView)findViewById(Resource.getId(getContext(), "btn_negative"));
		positiveBtn.setText(positiveText);
		negativeBtn.setText(negativeText);
		// Without a listener the buttons get no click handler, so they neither report a press nor
		// dismiss the dialog.
		if(alertDialogBtnClickListener != null) {
			positiveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialogBtnClickListener.clickPositive();
					AgreementWebViewDialog.this.dismiss();
				}
			});
			negativeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialogBtnClickListener.clickNegative();
					AgreementWebViewDialog.this.dismiss();
				}
			});
		}
		// Landscape uses 40% of the display width and 70% of its height, and portrait uses 80% and
		// 40%. On a 1080 by 1920 portrait display this gives 864 by 768 pixels.
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int width, height;
		if(Utils.isScreenLandscape(getContext())) {
			width = (int)(windowManager.getDefaultDisplay().getWidth() * 0.4);
			height = (int)(windowManager.getDefaultDisplay().getHeight() * 0.7);
		}else {
			width = (int)(windowManager.getDefaultDisplay().getWidth() * 0.8);
			height = (int)(windowManager.getDefaultDisplay().getHeight() * 0.4);
		}
		getWindow().setLayout(width, height);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private WebView createWebView(Context context) {
		// Bridge implementation: back, close and the agreement link act on this dialog, jsAskInfo
		// answers null, and the other callbacks do nothing.
		return new DefaultWebView(context) {
			@JavascriptInterface
			@Override
			public void jsAskBack(String s) {
				mGoBack();
			}

			@JavascriptInterface
			@Override
			public void close() {
				handler.post(new Runnable() {
					public void run() {
						AgreementWebViewDialog.this.dismiss();
					}
				});
			}

			@JavascriptInterface
			@Override
			public String jsAskInfo(String s) {
				return null;
			}

			@JavascriptInterface
			@Override
			public void rechargeResult(String s) {

			}

			@JavascriptInterface
			@Override
			public void gtEvent(String s) {

			}

			@JavascriptInterface
			@Override
			public void jsAskConsume(String s) {

			}

			@JavascriptInterface
			@Override
			public void jsAskUserAgrAndStatement(final String url) {
				// Opens the requested page in a separate DefaultWebViewDialog on the main thread,
				// shown over this one.
				AgreementWebViewDialog.this.handler.post(new Runnable() {
					public void run() {
						new DefaultWebViewDialog(mContext, url).show();
					}
				});
			}
		};
	}

	/**
	 * Copies each non-empty page title into the title view; an empty title keeps the current text.
	 */
	private DefaultWebChromeClient webChromeClient = new DefaultWebChromeClient(){
		@Override
		public void onReceivedTitle(WebView view, final String title) {
			super.onReceivedTitle(view, title);
			AgreementWebViewDialog.this.handler.post(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(title)){
						titleTv.setText(title);
					}
				}
			});
		}
	};

	/**
	 * Steps back through the page history first and dismisses the dialog only when there is
	 * nothing left to go back to.
	 */
	private void mGoBack() {
		handler.post(new Runnable() {
			public void run() {
				if (webview != null && webview.canGoBack()) {
					webview.goBack();
				} else {
					AgreementWebViewDialog.this.dismiss();
				}
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The WebView is destroyed after the window is dismissed, so the page and its scripts are
		// released once the window is gone.
		if (webview != null) {
			webview.destroy();
		}
	}

	/**
	 * Each callback runs before the dialog dismisses itself.
	 */
	public interface AlertDialogBtnClickListener{
		void clickPositive();
		void clickNegative();
    }
}
