/*
 * Callback for PermissionsManager; at most one method fires per request.
 */
package com.dalvilix.wd.grant;

/**
 * 权限申请结果: 全部授予时 onGranted，有一个被拒绝时 onDenied(该权限)
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
