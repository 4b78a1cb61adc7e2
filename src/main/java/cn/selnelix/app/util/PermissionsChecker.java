/*
 * Checks runtime permissions against the application context and returns true as soon as one is
 * denied; an empty list gives false.
 */
package cn.selnelix.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/** 检查权限 */
public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Keeping only the application context stops the checker from holding on to an Activity.
        mContext = context.getApplicationContext();
    }

    /** 是否缺少其中某个权限 */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
