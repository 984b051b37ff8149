package com.nortevan.network.storage;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.base.cache.Cache;
import com.nortevan.bean.GoatUser;
import com.nortevan.network.utils.GsonUtils;

/**
 * The logged-in user, kept as JSON in the file cache so that it survives restarts. Logout leaves
 * it in place: the backend drops the token, so the next accessToken fails and clears it.
 */
public class AccessUserStorage {

    private static final String ACCESS_USER = "ACCESS_USER";

    /**
     * Never null: an empty GoatUser stands for "nobody logged in".
     */
    public static GoatUser getAuthUser(Context context) {
        String json = Cache.getInstance().getFileCache(context).readString(ACCESS_USER);
        GoatUser user = TextUtils.isEmpty(json) ? null : GsonUtils.GSON.fromJson(json, GoatUser.class);
        return user != null ? user : new GoatUser();
    }

    public static boolean exist(Context context) {
        return !TextUtils.isEmpty(getAuthUser(context).getToken());
    }

    public static void save(Context context, GoatUser user) {
        Cache.getInstance().getFileCache(context).writeString(ACCESS_USER, GsonUtils.GSON.toJson(user));
    }

    public static void clear(Context context) {
        Cache.getInstance().getFileCache(context).writeString(ACCESS_USER, "");
    }
}
