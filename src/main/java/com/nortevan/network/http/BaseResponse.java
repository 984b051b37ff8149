package com.nortevan.network.http;

/**
 * The envelope every backend answer comes in. code 0 is success; any other code is a failure
 * whose msg is meant for the user. data is mapped into the type the service method names.
 */
public class BaseResponse<T> {
    public static final int SUCCESS = 0;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
