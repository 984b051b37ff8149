/*
 * Full-screen immersive dialog that hosts a web page for the activity, passes its script events to
 * a WebDispatcher, and hands the signed-in user's request values to the page. The constructor
 * builds the WebView, progress bar and keyboard workaround. openUrl records the opened page and
 * shows the dialog on the main thread. Request values go out only while the current page shares
 * scheme, host and port with the opened URL: as injected variables when a title arrives, and as
 * JSON through jsAskInfo. File picks use startActivityForResult, so the activity must forward its
 * results to onActivityResult.
 */
package com.nortevan.base.view.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nortevan.base.phone.Device;
import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatRole;
import com.nortevan.network.http.BaseReq;
import com.nortevan.network.storage.AccessUserStorage;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class CSWebViewDialog extends DefaultDialog{
	private Activity activity;
	private WebView webview;
	private Handler handler = new Handler(Looper.getMainLooper());
	private GoatRole goatRole;
	private String requestJsString;
	private WebDispatcher jsIDispatcher;

	/**
	 * Pending file-chooser callbacks: the first for the openFileChooser path and the second for
	 * onShowFileChooser. Each is cleared after it is answered.
	 */
	private ValueCallback<Uri> mFilePathCallback;
	private ValueCallback<Uri[]> mFilePathCallback5;

	/**
	 * Distinct request codes let onActivityResult route each result to the matching pending
	 * callback.
	 */
	private final static int FILE_CHOOSER_RESULT_CODE = 5173;
	private final static int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 5174;
	private ProgressBar mProgressBar;
	// The page opened by openUrl; only pages of its origin get the user's authorization.
	private String openedUrl;
	/**
	 * Written by onPageStarted on the UI thread and read by jsAskInfo on the bridge thread, which
	 * is why it is volatile.
	 */
	private volatile String pageUrl;

	public CSWebViewDialog(Activity activity,WebDispatcher jsIDispatcher) {
		super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		this.activity = activity;

		// The JavaScript variables are built once here, so they hold the values available when the
		// dialog is constructed.
		requestJsString = makeJsVars(activity);
		this.jsIDispatcher = jsIDispatcher;

		webview = createWebView(activity, activity.getWindow().getDecorView());
		// A 5-pixel horizontal bar placed inside the WebView shows load progress.
		mProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 5));
		Drawable drawable = activity.getResources().getDrawable(Resource.getDrawable(activity, "goat_custom_web_progress"));
		mProgressBar.setProgressDrawable(drawable);
		webview.addView(mProgressBar);
		setContentView(webview);
		AndroidBug5497Workaround.assistWebView(webview);
		setCancelable(true);
		webview.setWebChromeClient(webChromeClient);
		// Setting a client keeps link navigation inside the WebView. onPageStarted records each
		// new page URL for the origin checks.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pageUrl = url;
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// After the window closes, teardown is handed to the CSWebViewDialogManager singleton.
		CSWebViewDialogManager.getInstance().destroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The immersive flags are reapplied on every focus change because a focus change can bring
		// the system bars back. Sticky immersive needs KitKat, so older versions fall back to low
		// profile.
		int uiOptions;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 
		            | View.SYSTEM_UI_FLAG_FULLSCREEN
		            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}else{
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		this.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		int uiOptions;
		window.setFlags(WindowManager
                        .LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}else{
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE
					| View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		window.getDecorView().setSystemUiVisibility(uiOptions);

	}

	public void openUrl(final String eventUrl){
		// Runs on the main thread because the WebView and show must be used there. openedUrl is
		// set before loading so that origin checks during the load compare against this page.
		handler.post(new Runnable(){
			@Override
			public void run(){
				openedUrl = eventUrl;
				webview.loadUrl(eventUrl);

				show();
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private WebView createWebView(final Context context,final View decorView) {
		return new DefaultWebView(context) {
			@JavascriptInterface
			@Override
			public void close() {
				CSWebViewDialog.this.dismiss();
			}

			@JavascriptInterface
			@Override
			public void jsAskBack(final String info) {
				mGoBack();
			}

			@JavascriptInterface
			@Override
			public String jsAskInfo(String s) {
				// Returns the JSON user info only to a page of the opened origin and an empty
				// string otherwise. sendJSInfo also pushes the same JSON into the page.
				return isOpenedOrigin(pageUrl) ? sendJSInfo(context, handler, webview) : "";
			}

			@JavascriptInterface
			@Override
			public void rechargeResult(String s) {
				// Script events are forwarded only when a dispatcher was supplied; otherwise they
				// are dropped.
				if(jsIDispatcher != null) {
					jsIDispatcher.rechargeResult(s);
				}
			}

			@JavascriptInterface
			@Override
			public void gtEvent(String message) {
				if(jsIDispatcher != null) {
					jsIDispatcher.gtEvent(message);
				}
			}

			@JavascriptInterface
			@Override
			public void jsAskConsume(String message) {
				if(jsIDispatcher != null) {
					jsIDispatcher.jsAskConsume(message);
				}
			}

			@JavascriptInterface
			@Override
			public void jsAskUserAgrAndStatement(String s) {

			}
		};
	}
	
	private DefaultWebChromeClient webChromeClient = new DefaultWebChromeClient() {
		// When a page of the opened origin reports its title, the precomputed variables are
		// injected by loading the javascript: string. Pages of other origins get nothing.
		public void onReceivedTitle(final WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (!isOpenedOrigin(view.getUrl())) {
				return;
			}
			handler.post(new Runnable() {
				public void run() {
					view.loadUrl(requestJsString);
				}
			});
		};

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
			// WebView expects each chooser callback to be answered once, so an unanswered earlier
			// callback is completed with null before it is replaced.
			if(mFilePathCallback5 != null) {
				mFilePathCallback5.onReceiveValue(null);
				mFilePathCallback5 = null;
			}
			mFilePathCallback5 = filePathCallback;

			Intent intent = fileChooserParams.createIntent();
			// This narrows the picker to images, whatever the page's accept attribute asked for.
			intent.setType("image/*");
			try {
				activity.startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
			} catch (ActivityNotFoundException e) {
				mFilePathCallback5 = null;
				return false;
			}catch (Exception e) {
				mFilePathCallback5 = null;
				return false;
			}
			return true;
		}

		// Older Android WebViews call this undocumented overload instead. It accepts any type, and
		// failures to start the picker are ignored.
		public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
			mFilePathCallback = valueCallback;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			try {
				activity.startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_CHOOSER_RESULT_CODE);
			}catch (Exception e){

			}
		}
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// At 100 the bar is hidden. Any lower value shows it again and sets its position, so
			// the bar reappears when a new load follows a finished one.
			if (newProgress == 100) {

				// finish
				mProgressBar.setVisibility(View.GONE);

			} else {
				if (mProgressBar.getVisibility() == View.GONE)

					mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	};

	/**
	 * Same origin means equal scheme, host and port. A URL without a port gives -1, so a page with
	 * no port matches an opened URL with no port, but not one on port 8080.
	 */
	private boolean isOpenedOrigin(String url) {
		if (url == null || openedUrl == null) {
			return false;
		}
		Uri page = Uri.parse(url);
		Uri opened = Uri.parse(openedUrl);
		return TextUtils.equals(page.getScheme(), opened.getScheme()) && TextUtils.equals(page.getHost(), opened.getHost())
				&& page.getPort() == opened.getPort();
	}

	/**
	 * Navigates back through the page history first and closes the dialog only when the history is
	 * at its start.
	 */
	private void mGoBack() {
		handler.post(new Runnable() {
			public void run() {
				if (webview != null && webview.canGoBack()) {
					webview.goBack();
				} else {
					CSWebViewDialog.this.dismiss();
				}
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Uri result = null;
		if (requestCode == FILE_CHOOSER_RESULT_CODE) {
			if (null == mFilePathCallback) {
				return;
			}
			// A cancelled pick or a missing intent passes null, which still answers the page's
			// request.
			if (null != intent && resultCode == Activity.RESULT_OK) result = intent.getData();
			mFilePathCallback.onReceiveValue(result);
			mFilePathCallback = null;
		} else if(requestCode == FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5){
			if (null == mFilePathCallback5) {
				return;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mFilePathCallback5.onReceiveValue(WebChromeClient.FileChooserParams
						.parseResult(resultCode, intent));
			}
			mFilePathCallback5 = null;
		}
	}

	/**
	 * sendJSInfo reads the role on each call, so setting it before the page asks adds the role and
	 * server fields.
	 */
	public void setGoatRole(GoatRole goatRole) {
		this.goatRole = goatRole;
	}

	private String makeJsVars(Context context){
		String userId = AccessUserStorage.getAuthUser(context).getUserId();
		BaseReq baseReq = new BaseReq(context);
		String authorization = baseReq.getAuthorization();
		String deviceId = baseReq.getDeviceId();
		String xGoatGame = baseReq.getGameId();
		String appId = baseReq.getAppId();
		String advertisingId = baseReq.getAdvertisingId();
		// Each value is wrapped in single quotes inside a semicolon-separated script, so the page
		// sees them as global string variables such as authorization and userId.
		return "javascript:" + "var authorization=('"+authorization+"');var userId =('"+userId+"');var deviceType =('android');var deviceId =('"+deviceId+"');var language =('"+ Device.get(2)+"');"+"var gameId=('"+xGoatGame+"');var appId=('"+appId+"');var advertisingId='"+advertisingId+"'";
	}
	
	private String sendJSInfo(Context context, Handler handler, WebView webview) {
		String userInfo = "";
		if (webview == null) return userInfo;
		
		/**
		 * 将基础请求参数转换为Map
		 */
		Gson g = new Gson();
		// Passing BaseReq through Gson and back turns its serialized fields into a map that can
		// take extra keys.
		String authorizationStr = g.toJson(new BaseReq(context));
		
		Map authorization = g.fromJson(authorizationStr, Map.class);
		
		/**
		 * 添加userId及角色信息
		 */
		String userId = AccessUserStorage.getAuthUser(context).getUserId();
		authorization.put("userId", userId);
		// The role and server keys, plus the GOAT_TARGET metadata value, are added only when a
		// role has been set.
		if(goatRole != null) {
			authorization.put("roleId", goatRole.getGoatRoleId());
			authorization.put("roleName", goatRole.getGoatRoleName());
			authorization.put("roleLevel", "" + goatRole.getGoatRoleLevel());
			authorization.put("serverId", goatRole.getGoatServerId());
			authorization.put("serverName", goatRole.getGoatServerName());
			authorization.put("target", MetaData.getInstance(activity).getValue("GOAT_TARGET"));
		}
		JSONObject jsonObject = new JSONObject(authorization);
		userInfo = jsonObject.toString();
		// The JSON is pushed into the page's sendJSInfo function and also returned to the caller.
		// The push is posted because this method runs on the bridge thread.
		final String js = "javascript:sendJSInfo("+ userInfo +")";
		handler.post(new Runnable() {
			public void run() {
				webview.loadUrl(js);
			}
		});
		return userInfo;
	}
}
