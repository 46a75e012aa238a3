package com.dramelor.sdk.admin;

/**
 * type: 0 full HTML, 1 trial HTML, 2 full PDF, 3 trial PDF, -1 refused (msg says why).
 */
public interface PermissionListener {
    void onCheckPermission(int type, String msg);
}
