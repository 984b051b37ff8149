package com.nortevan.event;

import android.content.Context;

import com.nortevan.network.http.BaseReq;

/**
 * 日志内容: the base request parameters, to which sdkLog adds its custom pairs.
 */
public class LogBody extends BaseReq {

    public LogBody(Context context) {
        super(context);
    }
}
