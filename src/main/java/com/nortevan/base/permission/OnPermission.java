package com.nortevan.base.permission;

import java.util.List;

/**
 * 权限申请结果。部分授予时先回调 noPermission，再回调 hasPermission(granted, false)
 */
public interface OnPermission {

    /**
     * @param granted 已授予的权限
     * @param isAll   是否全部授予
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * @param denied 被拒绝的权限
     * @param quick  是否有权限被永久拒绝（系统不再弹窗）
     */
    void noPermission(List<String> denied, boolean quick);
}
