/*
 * Collects independent static helpers for display metrics, Base64 text, app and process info, view
 * margins, storage paths, click debouncing, money conversion and screenshots. The only shared
 * state is lastClickTime, used by the global click debounce. getAndSaveCurrentImage relies on
 * getFilePath to pick and create the folder for the screenshot.
 */
package com.nortevan.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nortevan.base.permission.GoatPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class Utils {
    /**
     * Static, so it is shared across all callers. A click anywhere counts against the next
     * isNormalClick check.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 300;

    /**
     * 判断手机是否是处于横屏模式
     *
     * @return true 横屏， false 竖屏
     */
    public static boolean isScreenLandscape(Context context) {
        if (context == null) {
            return false;
        }

        Configuration configuration = context.getResources().getConfiguration();

        if (configuration == null) {
            return false;
        }

        return Configuration.ORIENTATION_LANDSCAPE == configuration.orientation;
    }

    /**
     * dp转px
     */
    public static int getPixelsFromDp(Context context, int dp) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int density = outMetrics.densityDpi;
        // Uses integer arithmetic, dp * densityDpi / 160, which truncates. For example, 10 dp at
        // 480 dpi gives 30 px, and 3 dp at 200 dpi gives 600 / 160 = 3.
        return dp * density / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * base64加密
     */
    public static String base64Encode(String s) {
        // getBytes uses the platform default charset. Base64.DEFAULT wraps the output with line
        // breaks, including one at the end.
        return Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
    }

    /**
     * base64解密
     */
    public static String base64Decode(String s) {
        // Invalid Base64 input makes Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(s.getBytes(), Base64.DEFAULT));
    }

    public static int getScreenOrientation(Context context){
        return context.getResources().getConfiguration().orientation;
    }

    public static String getAppName(Context context){
        String label = null;
        if (context == null){
            // Returns null both for a null context and when the label lookup throws, because the
            // catch block ignores the error.
            return label;
        }
        try{
            ApplicationInfo info = context.getApplicationInfo();
            label = String.valueOf(context.getPackageManager().getApplicationLabel(info));
        }catch (Throwable e){
        }
        return label;
    }

    public static void setMargins (@NotNull View view, int left, int top, int right, int bottom) {
        // The change applies only to layout params that carry margins. Otherwise the view is left
        // as it is.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * if has sdcard ,return sdcard path+dirname,
     * no sdcard return data/data/pks/dirname
     * eg:mudule="image_cache"
     */
    public static String getFilePath(Context context, String module) {
        String filePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Uses the app-specific external directory when external storage is mounted. Otherwise
            // it uses a subfolder of the internal files directory.
            filePath = context.getExternalFilesDir(module).getAbsolutePath();
        } else {
            filePath = context.getFilesDir() + File.separator + module;
        }
        File file = new File(filePath);
        if (!file.exists()) file.mkdirs();
        return filePath;
    }

    /**
     * 屏蔽重复点击
     */
    public static boolean isNormalClick() {
        boolean isNormalClick = false;
        long currentTimeMillis = System.currentTimeMillis();
        long diffTime = currentTimeMillis - lastClickTime;
        // The timestamp is updated even when a click is rejected. With taps every 200 ms, every
        // tap after the first is refused until a gap of at least 300 ms.
        if (diffTime >= MIN_CLICK_DELAY_TIME) {
            isNormalClick = true;
        }
        lastClickTime = currentTimeMillis;
        return isNormalClick;
    }

    /**
     * 金额转换，单位：元转分
     */
    public static BigDecimal yuan2penny(String s) {
        // A non-numeric string throws NumberFormatException. Rounding is half-up: "12.345" becomes
        // 1234.5 and then 1235, and "0.005" becomes 1.
        BigDecimal bigDecimal = new BigDecimal(s);
        BigDecimal moneyRate = new BigDecimal(100);
        bigDecimal = bigDecimal.multiply(moneyRate);
        bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        return bigDecimal;
    }

    /**
     * Captures the window's decor view as a JPEG at quality 90 and names the file after the
     * current time. It saves the file under the screenImage folder, inserts the image into the
     * system gallery and asks the media scanner to index the file. After a successful write, the
     * result is whether WRITE_EXTERNAL_STORAGE is granted. Any exception gives false.
     */
    public static boolean getAndSaveCurrentImage(Activity activity) {
        //构建Bitmap
        View decorView = activity.getWindow().getDecorView();
        // Dropping the old cache before rebuilding makes the bitmap reflect what the window shows
        // now.
        decorView.destroyDrawingCache();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap bitmap = decorView.getDrawingCache();
        String SavePath = getFilePath(activity, "screenImage");
        try {
            File path = new File(SavePath);
            //文件
            String filepath = SavePath + File.separator + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".jpg";
            File file = new File(filepath);
            if (!path.exists()) {
                path.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            if (null != fos) {
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                // Inserts the bitmap into the system image gallery under the file's name, separate
                // from the file written above.
                MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, file.getName(), null);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                activity.sendBroadcast(intent);

                return GoatPermissions.isHasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(e.getMessage())) {
                Log.e("GoatUtils", e.getMessage());
            }
        }
        return false;
    }


    /**
     * 获取进程名
     *
     * @return 进程名
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Keeps the name of the process whose pid matches this one. It returns "" when none
        // matches.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }
}
