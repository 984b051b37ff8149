/*
 * Asks for runtime permissions and reports the outcome through OnPermission. The builder collects
 * names. request first finds those not yet granted and answers at once when none are missing or
 * the platform cannot ask. Otherwise it commits a headless fragment to the Activity. The
 * fragment's onCreate issues the system request, and its result handler works out what stayed
 * denied, removes the fragment and hands the lists to the same dispatch the fast path uses.
 */
package com.nortevan.base.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 运行时权限申请：GoatPermissions.with(activity).permission(...).request(callback)。
 * 申请由挂在 Activity 上的无界面 Fragment 发起，结果也由它接收后交给回调。
 */
public final class GoatPermissions {
    private static final String FRAGMENT_TAG = "GoatPermissions";

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private GoatPermissions(Activity activity) {
        this.activity = activity;
    }

    public static GoatPermissions with(Activity activity) {
        return new GoatPermissions(activity);
    }

    public GoatPermissions permission(String... permissions) {
        // Each call adds to the names from earlier calls; duplicates are kept.
        Collections.addAll(this.permissions, permissions);
        return this;
    }

    /**
     * 已全部授予，或系统低于 6.0（无法再申请）时，不弹窗直接回调
     */
    public void request(OnPermission callback) {
        // With no permissions given, denied is empty and the callback gets hasPermission with an
        // empty list and true.
        List<String> denied = getDenied(activity, permissions);
        // Below 6.0 a missing permission cannot be requested, so the denied ones are reported at
        // once with quick set to true.
        if (denied.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            dispatch(permissions, denied, true, callback);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        // The fields are set before the commit, so they are in place when the fragment's onCreate
        // runs. commitAllowingStateLoss lets the add go through even after the Activity has saved
        // its state.
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        return getDenied(context, Arrays.asList(permissions)).isEmpty();
    }

    private static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Checks against this process's own pid and uid, so the answer is what this app holds.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * 全部授予：hasPermission(all, true)；否则先 noPermission(denied, quick)，有授予的再 hasPermission(granted, false)
     */
    private static void dispatch(List<String> permissions, List<String> denied, boolean quick, OnPermission callback) {
        // Example: asking for A and B with only B denied gives noPermission([B], quick) and then
        // hasPermission([A], false). With both denied, only noPermission is called.
        if (denied.isEmpty()) {
            callback.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        callback.noPermission(denied, quick);
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, false);
        }
    }

    /**
     * 无界面 Fragment：添加后立即申请，收到结果后移除自己
     */
    public static class PermissionFragment extends Fragment {
        private static final int REQUEST_CODE = 1;

        private List<String> permissions;
        private OnPermission callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept across rotation, so the result still reaches this callback.
            setRetainInstance(true);
            if (callback == null) {
                // Recreated by the system after the process died: there is nobody to answer.
                remove();
                return;
            }
            requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        }

        /**
         * 用户取消时两个数组都为空，按全部拒绝处理
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            // Starts from every requested permission and removes each one reported granted.
            // Anything absent from the result arrays, as on cancel, therefore counts as denied.
            List<String> denied = new ArrayList<>(this.permissions);
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    denied.remove(permissions[i]);
                }
            }
            // A denied permission with no rationale to show was refused for good.
            boolean quick = false;
            for (String permission : denied) {
                // This becomes true as soon as one denied permission has no rationale to show. It
                // stays false when nothing is denied.
                quick |= !shouldShowRequestPermissionRationale(permission);
            }
            remove();
            OnPermission callback = this.callback;
            // The callback is cleared before dispatching, so a repeated result is dropped by the
            // null check at the top.
            this.callback = null;
            dispatch(this.permissions, denied, quick, callback);
        }

        private void remove() {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
