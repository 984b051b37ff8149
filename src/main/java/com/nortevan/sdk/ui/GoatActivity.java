/*
 * Hosts one SDK screen per launch. The caller puts a fragment's simple class name under UiMode,
 * plus any extras that screen needs. onCreate has obtainFragmentByType build the matching
 * fragment, copies those extras into its arguments and adds it to the placeholder container. A
 * static reference to the live instance lets close() finish it from anywhere, and onDestroy clears
 * that reference. Back presses are ignored, and a touch down outside the focused EditText hides
 * the soft keyboard.
 */
package com.nortevan.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatRole;
import com.nortevan.sdk.bean.GoatUpdateApp;
import com.nortevan.sdk.ui.fgts.auth.LoginFgt;
import com.nortevan.sdk.ui.fgts.notice.FrozenAccountFgt;
import com.nortevan.sdk.ui.fgts.notice.SaveRegisterInfoFgt;
import com.nortevan.sdk.ui.fgts.notice.UpdateAppFgt;
import com.nortevan.sdk.ui.fgts.notice.VisitorMustRNNoticeFgt;
import com.nortevan.sdk.ui.fgts.notice.VisitorNoticeFgt;
import com.nortevan.sdk.ui.fgts.pay.PayFgt;
import com.nortevan.sdk.ui.fgts.realname.LoginRealNameFgt;
import com.nortevan.sdk.ui.fgts.realname.PayRealNameFgt;
import com.nortevan.sdk.ui.fgts.realname.PlayMustRealNameFgt;
import com.nortevan.sdk.ui.fgts.usercenter.BindPhoneFgt;
import com.nortevan.sdk.ui.fgts.usercenter.RebindPhoneFgt;
import com.nortevan.sdk.ui.fgts.usercenter.UserCenterFgt;
import com.nortevan.sdk.ui.fgts.usercenter.VipCertFgt;

public class GoatActivity extends AppCompatActivity {

  /**
   * Intent extra key for the update-info object; the same string is reused as the fragment
   * argument key.
   */
  public static final String GoatUpdate = "GoatUpdate";

  public static final String UiMode = "UiMode";
  /**
   * Back-stack entry name given to the first fragment transaction.
   */
  public static final String UI_STACK_NAME = "fragment_stack";
  public static final String GoatRole = "GoatRole";
  /**
   * Most recently created instance; read by close() and cleared in onDestroy only by that same
   * instance.
   */
  private static Activity activity;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(Resource.getLayout(this, "goat_place_holder"));

    activity = this;

    String uiMode = getIntent().getStringExtra(UiMode);
    if (TextUtils.isEmpty(uiMode)) {
      // A missing or empty UiMode extra stops creation, since no screen could be chosen.
      throw new NullPointerException("View type is not set,please set first");
    }

    // The fragment goes on the back stack, so popping it leaves the placeholder container empty.
    // A recreated activity gets its fragments back from the saved state.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction().addToBackStack(UI_STACK_NAME)
          .add(Resource.getId(this, "flt_place_holder"), obtainFragmentByType(uiMode)).commit();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // This check stops an older instance, destroyed after a newer one was created, from clearing
    // the newer one's reference.
    if (activity == this) {
      activity = null;
    }
  }

  /**
   * Matches type against each fragment class's simple name, so "LoginFgt" yields a new LoginFgt;
   * returns null when nothing matches. Extras are copied into arguments under the same keys, so
   * each fragment reads them from its arguments rather than from the activity intent.
   */
  private Fragment obtainFragmentByType(@NonNull String type) {
    Fragment fragment = null;
    if (type.equals(LoginFgt.class.getSimpleName())) {
      fragment = new LoginFgt();
    } else if (type.equals(LoginRealNameFgt.class.getSimpleName())) {
      fragment = new LoginRealNameFgt();
    } else if (type.equals(PayRealNameFgt.class.getSimpleName())) {
      fragment = new PayRealNameFgt();
      Bundle bundle = new Bundle();
      // Defaults to false when the caller sets no such extra.
      boolean showCloseBtn = getIntent().getBooleanExtra("showCloseBtn", false);
      bundle.putBoolean("showCloseBtn", showCloseBtn);
      fragment.setArguments(bundle);
    } else if (type.equals(PlayMustRealNameFgt.class.getSimpleName())) {
      fragment = new PlayMustRealNameFgt();
    } else if (type.equals(VisitorNoticeFgt.class.getSimpleName())) {
      fragment = new VisitorNoticeFgt();
    } else if (type.equals(PayFgt.class.getSimpleName())) {
      fragment = new PayFgt();
    } else if (type.equals(VisitorMustRNNoticeFgt.class.getSimpleName())) {
      fragment = new VisitorMustRNNoticeFgt();
    } else if (type.equals(UserCenterFgt.class.getSimpleName())) {
      // Serializable extras are passed through unchanged, and a missing one becomes a null
      // argument.
      GoatRole role = (GoatRole) getIntent().getSerializableExtra(GoatRole);
      fragment = new UserCenterFgt();
      Bundle bundle = new Bundle();
      bundle.putSerializable(GoatRole, role);
      fragment.setArguments(bundle);
    } else if (type.equals(BindPhoneFgt.class.getSimpleName())) {
      fragment = new BindPhoneFgt();
    } else if (type.equals(UpdateAppFgt.class.getSimpleName())) {
      GoatUpdateApp goatUpdateApp = (GoatUpdateApp) getIntent()
          .getSerializableExtra(GoatUpdate);
      fragment = new UpdateAppFgt();
      Bundle bundle = new Bundle();
      bundle.putSerializable(GoatUpdate, goatUpdateApp);
      fragment.setArguments(bundle);
    } else if (type.equals(SaveRegisterInfoFgt.class.getSimpleName())) {
      fragment = new SaveRegisterInfoFgt();
      Bundle bundle = new Bundle();
      String registerInfoAccount = getIntent().getStringExtra("registerInfoAccount");
      String registerInfoPwd = getIntent().getStringExtra("registerInfoPwd");
      bundle.putString("registerInfoAccount", registerInfoAccount);
      bundle.putString("registerInfoPwd", registerInfoPwd);
      fragment.setArguments(bundle);
    } else if (type.equals(RebindPhoneFgt.class.getSimpleName())) {
      fragment = new RebindPhoneFgt();
      Bundle bundle = new Bundle();
      String phone = getIntent().getStringExtra("phone");
      bundle.putString("phone", phone);
      fragment.setArguments(bundle);
    } else if (type.equals(FrozenAccountFgt.class.getSimpleName())) {
      fragment = new FrozenAccountFgt();
      Bundle bundle = new Bundle();
      String frozenAccountContent = getIntent().getStringExtra("frozenAccountContent");
      bundle.putString("frozenAccountContent", frozenAccountContent);
      fragment.setArguments(bundle);
    } else if (type.equals(VipCertFgt.class.getSimpleName())) {
      fragment = new VipCertFgt();
      Bundle bundle = new Bundle();
      String url = getIntent().getStringExtra("url");
      bundle.putString("url", url);
      fragment.setArguments(bundle);
    }
    return fragment;
  }

  /**
   * The empty body ignores system back, so screens close only through their own controls or
   * close().
   */
  @Override
  public void onBackPressed() {
  }

  /**
   * Does nothing when no instance is live; finishing leads to onDestroy, which clears the
   * reference.
   */
  public static void close() {
    if (activity != null) {
      activity.finish();
    }
  }



  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // On a finger-down the keyboard is hidden first, and the event then goes through normal
    // dispatch, so the tapped view still receives it.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View view = getCurrentFocus();
      if (isShouldHideInput(view, ev)) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
          imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
      }
      return super.dispatchTouchEvent(ev);
    }

    // Other actions go to the window first and fall back to onTouchEvent, which matches the
    // default Activity path for them.
    if (getWindow().superDispatchTouchEvent(ev)) {
      return true;
    }
    return onTouchEvent(ev);
  }

  /**
   * Returns true only when v is an EditText and the touch lies outside its window rectangle, with
   * the edges counting as outside. Example: for a field at (100, 200) sized 300x50, a touch at
   * x=250, y=220 keeps the keyboard, while x=100 or y=260 hides it.
   */
  public boolean isShouldHideInput(View v, MotionEvent event) {
    if (v != null && (v instanceof EditText)) {
      int[] leftTop = { 0, 0 };
      v.getLocationInWindow(leftTop);
      int left = leftTop[0];
      int top = leftTop[1];
      int bottom = top + v.getHeight();
      int right = left + v.getWidth();
      return !(event.getX() > left && event.getX() < right
          && event.getY() > top && event.getY() < bottom);
    }
    return false;
  }
}
