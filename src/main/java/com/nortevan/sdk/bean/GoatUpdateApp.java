package com.nortevan.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Update info from the backend; the update screen opens when the installed version is below either number.
 */
public class GoatUpdateApp implements Serializable {
    @SerializedName("force_update_version")
    private int forceUpdateVersion;
    @SerializedName("update_version")
    private int updateVersion;
    @SerializedName("update_msg")
    private String updateMsg;
    @SerializedName("download_url")
    private String downloadUrl;

    public int getForceUpdateVersion() {
        return forceUpdateVersion;
    }

    public int getUpdateVersion() {
        return updateVersion;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
