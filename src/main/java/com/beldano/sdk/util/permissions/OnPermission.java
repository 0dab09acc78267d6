package com.beldano.sdk.util.permissions;

import java.util.List;

/**
 * 权限申请结果
 */
public interface OnPermission {

    /**
     * 申请的权限全部已授予
     *
     * @param granted 已授予的权限
     * @param isAll   是否全部授予
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * 有权限被拒绝
     *
     * @param denied 被拒绝的权限
     * @param never  是否有权限被永久拒绝（不再询问）
     */
    void noPermission(List<String> denied, boolean never);
}
