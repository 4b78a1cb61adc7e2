package cn.selnelix.app.course;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.util.PreferenceUtil;

/** What the course tests share: opening a screen from main's course tab, waiting for texts, tapping list items and dialogs. */
final class CourseSupport {
    private CourseSupport() {
    }

    /** Logged in as a new doctor, on main's course tab with its content loaded. */
    static MainActivity courseTab() {
        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "赵医生");
        TestSupport.click(main, R.id.tab4);
        waitFor(main, "高血压分级管理实践");
        return main;
    }

    static void waitFor(Activity a, String text) {
        TestSupport.waitUntil(text, () -> TestSupport.texts(a.getWindow().getDecorView()).contains(text));
    }

    /** Taps the view with this id inside the item (of a list, grid or plain layout) that shows the text. */
    static void tap(View list, int id, String text) {
        View item = find(list, id, text);
        if (item == null) {
            fail("no item showing " + text);
        }
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, int id, String text) {
        if (v.getId() == id && TestSupport.texts(v).contains(text)) {
            return v;
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View found = find(list.getAdapter().getView(i, null, list), id, text);
                if (found != null) {
                    return found;
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the app's two-button dialog with this text and taps its OK button. */
    static void confirm(String text) {
        TestSupport.waitUntil(text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = dialog.findViewById(R.id.ok_openGps);
        assertNotNull(ok);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the WeChat app: it answers by starting the app's entry activity with the SDK's own response bundle. */
    static void weChatAnswers(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp", wx = "com.tencent.mm";
        int sdk = 0x26080000;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", wx)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, wx));
        Robolectric.buildActivity(entry, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The logged-in doctor orders the course by WeChat Pay on the stand-in, and WeChat Pay's server reports it paid. */
    static void buyByWeChat(int courseId, String total) {
        com.alibaba.fastjson.JSONObject order = TestSupport.postAs(PreferenceUtil.getInstance().getUid(), PreferenceUtil.getInstance().getToken(),
                "order-create", "xtag", "" + courseId, "o.paymethod", "2", "o.landmark", "2", "o.total", total, "o.price", total);
        org.junit.Assert.assertTrue(Backend.start().wechatPayNotify(order.getJSONArray("values").getJSONObject(0).getString("prepay_id")));
    }

    /** Opens a row of mine's grid (卡券包, 我的课程, ...). */
    static void mineRow(MainActivity main, String title) {
        TestSupport.click(main, R.id.tab5);
        tap(main.findViewById(R.id.grid_op), R.id.lin_out, title);
    }

    /** Taps the item of a list (through its item-click listener) that shows the text. */
    static void tapItem(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (TestSupport.texts(item).contains(text)) {
                list.performItemClick(item, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no item showing " + text);
    }
}
