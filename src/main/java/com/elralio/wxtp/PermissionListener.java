/*
 * Declares three callbacks; the last two receive the denied permissions list.
 */
package com.elralio.wxtp;

import java.util.List;

public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> deniedPermissionList);

    void onShouldShowRationale(List<String> deniedPermissionList);
}
