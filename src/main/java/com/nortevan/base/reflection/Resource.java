/*
 * Looks up resources of the app's own package by name at runtime. Most getters delegate to get,
 * which asks Resources.getIdentifier for the given type under context.getPackageName() and returns
 * 0 when nothing matches. The value getters resolve that id and turn any failure into an empty
 * default plus a log line. The styleable lookups do not use getIdentifier; they read fields of the
 * nested classes of a package's generated R class by reflection.
 */
package com.nortevan.base.reflection;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * 获取应用包下的资源
 */
public final class Resource {

    private static final String TAG = "Resource";

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getStyle(Context context, String name) {
        return get(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }

    private static int getStringArrayId(Context context, String name) {
        return get(context, name, "array");
    }

    /**
     * Passes a single empty string as the varargs. The overload below treats that as "no format
     * arguments".
     */
    public static String getStringValue(Context context, String name) {
        return getStringValue(context, name, "");
    }

    public static String getStringValue(Context context, String name, Object... args) {
        String value = "";
        try {
            // The lone empty-string argument is the marker for plain getString. For example,
            // getStringValue(ctx, "greet", "Ann") formats with ["Ann"]. A caller that really wants
            // to format with one empty-string argument gets the unformatted string instead.
            if (args.length == 1 && "".equals(args[0])) {
                value = context.getResources().getString(getStringId(context, name));
            } else {
                value = context.getResources().getString(getStringId(context, name), args);
            }
        } catch (Exception e) {
            Log.e(TAG, "get string value is failure: " + name);
        }
        return value;
    }

    public static String[] getStringArrayValue(Context context, String name) {
        // On failure this empty array is returned rather than null.
        String[] value = new String[0];
        try {
            value = context.getResources().getStringArray(getStringArrayId(context, name));
        } catch (Exception e) {
            Log.e(TAG, "get string array value is failure: " + name);
        }
        return value;
    }

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getDrawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getAnim(Context context, String name) {
        return get(context, name, "anim");
    }

    public static int getDimen(Context context, String name) {
        return get(context, name, "dimen");
    }

    public static int getColor(Context context, String name) {
        return get(context, name, "color");
    }

    public static String getColorValue(Context context, String name) {
        String value = "";
        try {
            value = context.getResources().getString(getColor(context, name));
        } catch (Exception e) {
            Log.e(TAG, "get color value is failure: " + name);
        }
        return value;
    }

    public static int getStyleable(String packageName, String name) {
        // Unboxes the reflected value. When no field matches, getResourceId returns null and the
        // unboxing throws NullPointerException. A field that is not an Integer throws
        // ClassCastException.
        return (Integer) getResourceId(packageName, name, "styleable");
    }

    public static int[] getStyleableArray(String packageName, String name) {
        return (int[]) getResourceId(packageName, name, "styleable");
    }

    /**
     * Returns 0 both for a null context and when getIdentifier finds no resource with this name
     * and type. Callers cannot tell the two cases apart.
     */
    private static int get(Context context, String name, String type) {
        if (context == null) {
            Log.e(TAG, "ResUtils is failure for " + name + " with " + type + "because context is null");
            return 0;
        }

        Resources resources = context.getResources();
        //获取目标包名
        String pkgName = context.getPackageName();
        //获取资源id
        return resources.getIdentifier(name, type, pkgName);
    }

    /**
     * Loads packageName + ".R" and takes the first nested class whose simple name equals type. It
     * then reads the public field named name with get(null), because R fields are static. Any
     * exception is printed, and null is returned whenever no match is found.
     */
    private static Object getResourceId(String packageName, String name, String type) {
        Object obj = null;
        try {
            //getClasses()获取Class对象的所有内部类和接口
            Class[] classes = Class.forName(packageName + ".R").getClasses();
            Class desireClass = null;

            //获取内部类R$drawable、R$id、R$string ...
            for (int i = 0; i < classes.length; i++) {
                //获取内部类的类名
                if (classes[i].getSimpleName().equals(type)) {
                    desireClass = classes[i];
                    break;
                }
            }

            //获取字段值
            if (desireClass != null) {
                Field[] fields = desireClass.getFields();
                for (int j = 0; j < fields.length; j++) {
                    if (fields[j].getName().equals(name)) {
                        obj = fields[j].get(null);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }
}
