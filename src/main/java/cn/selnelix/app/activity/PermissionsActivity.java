/*
 * Shows the text stored by setContent in a dialog the user cannot cancel. If the user allows, it
 * requests the permissions that startActivityForResult put in the intent. It returns RESULT_OK
 * only when every requested permission comes back granted. The text sits in a static field shared
 * by all instances, so the dialog shows whatever setContent stored last.
 */
package cn.selnelix.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import cn.selnelix.app.MyApplication;

/**
 * 权限申请页：说明后请求权限，全部授予时返回 RESULT_OK
 */
public class PermissionsActivity extends BaseActivity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static String content;

    public static void setContent(String text) {
        content = text;
    }

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        activity.startActivityForResult(new Intent(activity, PermissionsActivity.class).putExtra(EXTRA_PERMISSIONS, permissions), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // Pressing the negative button finishes without setResult, so the caller receives the
        // default canceled result.
        new AlertDialog.Builder(this).setMessage(content).setCancelable(false)
                .setPositiveButton("允许", (dialog, which) -> ActivityCompat.requestPermissions(this, permissions, 0))
                .setNegativeButton("拒绝", (dialog, which) -> finish()).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On the first denied result it shows the application's permission dialog and returns
        // without setting a result or finishing. An empty grantResults array skips the loop and
        // counts as success.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                MyApplication.getInstance().showPermissionDialog(this, "缺少必要的权限，请在设置中打开");
                return;
            }
        }
        setResult(RESULT_OK);
        finish();
    }
}
