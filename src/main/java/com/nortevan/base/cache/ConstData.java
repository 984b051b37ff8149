package com.nortevan.base.cache;

import com.nortevan.bean.GoatRole;

/**
 * 进程内共享的数据
 */
public class ConstData {
    /**
     * 当前上报的角色，登出前为最近一次 gameRole 传入的角色
     */
    public static GoatRole goatRole;
}
