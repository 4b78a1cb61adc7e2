/*
 * Base for the app's screens. On create and resume it records itself as the current activity, and
 * on create it also registers with the application. Once content is set, it wires the title bar's
 * back button. It offers navigation, view lookup, fragment and progress dialog helpers. The static
 * JumpActivity methods start from whichever activity was last recorded, so they depend on onCreate
 * or onResume having run.
 */
package cn.selnelix.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.brimetec.frame.app.BaseApp;
import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;

/**
 * 所有页面的基类：记录当前页面、入栈，标题栏(tv_title / bt_return)，页面跳转，加载框
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded in onCreate as well as onResume, so the activity counts as current during its
        // own creation.
        BaseApp.setCurruntContext(this);
        MyApplication.getInstance().pushActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from another screen makes this activity current again.
        BaseApp.setCurruntContext(this);
    }

    /** 布局加载后，标题栏的返回键默认返回上一页（页面可自行重新设置） */
    @Override
    public void onContentChanged() {
        // Runs after each setContentView, so any layout containing bt_return gets a back action
        // without extra code.
        super.onContentChanged();
        View back = findViewById(R.id.bt_return);
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
    }

    /** 从当前页面跳转 */
    public static void JumpActivity(Class<?> cls) {
        JumpActivity(cls, null);
    }

    public static void JumpActivity(Class<?> cls, Bundle bundle) {
        // Starts from the last recorded activity, which need not be the caller, and requires that
        // some activity has already been recorded.
        Activity current = BaseApp.getCurruntContext();
        Intent intent = new Intent(current, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        current.startActivity(intent);
    }

    public static void JumpActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        Activity current = BaseApp.getCurruntContext();
        Intent intent = new Intent(current, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        current.startActivityForResult(intent, requestCode);
    }

    /** 跳转，finishSelf为true时关闭本页面 */
    public void JumpActivity(Class<?> cls, Bundle bundle, boolean finishSelf) {
        // Unlike the static variants, this starts from this activity itself.
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (finishSelf) {
            // finish comes after startActivity, so the new screen is launched before this one
            // closes.
            finish();
        }
    }

    public void setTitleStr(String title) {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // The cast is unchecked: asking for the wrong type throws ClassCastException at the
        // caller's assignment.
        return (T) findViewById(id);
    }

    protected void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    public void showDialog(String text, boolean cancelable) {
        // One dialog is created on first use and reused; each call updates its text and
        // cancelability before showing it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(text);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void dismissProgress() {
        // Does nothing if no dialog was ever created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
