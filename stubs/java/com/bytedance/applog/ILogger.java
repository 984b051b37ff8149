package com.bytedance.applog;

/**
 * Stand-in for the ByteDance AppLog analytics SDK's log sink (an outside attribution service this
 * build does not carry): AppLog writes every step here.
 */
public interface ILogger {
    void log(String s, Throwable throwable);
}
