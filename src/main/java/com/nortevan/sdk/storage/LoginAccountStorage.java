/*
 * Keeps two most-recent-first lists of remembered logins as JSON strings in the SDK file cache:
 * phone logins (type 3001) under one key and account logins (type 3002) under another. Account
 * passwords are stored base64-encoded. add and del both go through change, which reloads the
 * stored list and drops any entry with the same username. It then, when adding, puts the new entry
 * at the front and trims the list to ten entries before writing the whole list back.
 */
package com.nortevan.sdk.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.cache.Cache;
import com.nortevan.base.cache.SharePreferenceOperator;
import com.nortevan.base.utils.Utils;
import com.nortevan.sdk.bean.GoatLoginAccount;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class LoginAccountStorage {

    private final static String KEY_ACCOUNT = "LOGIN_ACCOUNT_CACHE";
    private final static String KEY_PHONE = "LOGIN_PHONE_CACHE";

    private SharePreferenceOperator sharePreferenceOperator;
    private Gson gson;
    private final int cacheSize = 10;

    private static LoginAccountStorage INSTANCE;

    private LoginAccountStorage() {
    }

    /**
     * Lazily creates the single instance under a class lock; the cache and Gson are attached
     * inside the lock, so the context of the first caller decides which file cache is used.
     */
    public static LoginAccountStorage getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LoginAccountStorage.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LoginAccountStorage();
                    INSTANCE.sharePreferenceOperator = Cache.getInstance().getFileCache(context);
                    INSTANCE.gson = new Gson();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * A missing or empty stored string, or any JSON parse failure, yields a new empty list instead
     * of an exception.
     */
    private List<GoatLoginAccount> getEncodeLocalData(String key) {
        String localData = sharePreferenceOperator.readString(key);
        if (TextUtils.isEmpty(localData)) {
            return new ArrayList<>();
        } else {
            try {
                return gson.fromJson(localData, new TypeToken<List<GoatLoginAccount>>() {
                }.getType());
            } catch (Exception e) {
                return new ArrayList<>();
            }
        }
    }

    /**
     * Type 3001 returns the stored list even when it is empty. Type 3002 returns null when its
     * list is empty, because that case falls out of the switch, and any other type also returns
     * null. Account passwords are base64-decoded before being returned.
     */
    public List<GoatLoginAccount> getLocalData(int type) {
        switch (type) {
            case 3001: // phone login
                return getEncodeLocalData(KEY_PHONE);
            case 3002: // account login, passwords are stored base64-encoded
                List<GoatLoginAccount> accountList = getEncodeLocalData(KEY_ACCOUNT);
                if (accountList != null && accountList.size() > 0) {
                    for (int i = 0; i < accountList.size(); i++) {
                        GoatLoginAccount account = accountList.get(i);
                        account.setPwd(Utils.base64Decode(account.getPwd()));
                        accountList.set(i, account);
                    }

                    return accountList;
                }
        }
        return null;
    }

    public void add(GoatLoginAccount account, int type) {
        change(account, true, type);
    }

    public void del(GoatLoginAccount account, int type) {
        change(account, false, type);
    }

    /**
     * The caller's object is modified: for type 3002 its password is replaced with the base64 form
     * before it is stored, so the caller then holds the encoded value.
     */
    private void change(GoatLoginAccount account, boolean isAdd, int type) {

        String key = "";
        switch (type) {
            case 3001:
                key = KEY_PHONE;
                break;
            case 3002:
                key = KEY_ACCOUNT;
                account.setPwd(Utils.base64Encode(account.getPwd()));
                break;
        }

        List<GoatLoginAccount> localDataListHistoryList = getEncodeLocalData(key);

        // Breaking right after remove is required, because continuing the for-each after a
        // structural change would throw ConcurrentModificationException; only the first matching
        // username is removed.
        for (GoatLoginAccount item : localDataListHistoryList) {
            if (item.getUsername().equals(account.getUsername())) {
                localDataListHistoryList.remove(item);
                break;
            }
        }

        if (isAdd) {
            Log.i("add", "" + account.getUsername());
            localDataListHistoryList.add(0, account);
            // Newest entries sit at index 0, so overflow is dropped from the end. With ten stored,
            // adding a new username makes eleven and the oldest is removed, leaving ten.
            if (localDataListHistoryList.size() > cacheSize) {
                Log.i("del item", "" + localDataListHistoryList.get(localDataListHistoryList.size() - 1).getUsername());
                localDataListHistoryList.remove(localDataListHistoryList.get(localDataListHistoryList.size() - 1));
                Log.i("size", "" + localDataListHistoryList.size());
            }
        }

        // A serialisation or write failure is caught and printed, not passed back to add or del.
        try {
            sharePreferenceOperator.writeString(key, gson.toJson(localDataListHistoryList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
