package cn.selnelix.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.ChatActivity;
import cn.selnelix.app.activity.UserInfoActivity;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.util.UrlTools;

@RunWith(AppTestRunner.class)
public class UserInfoTest {

    private static UserInfoActivity open(String link, String name) {
        UrlTools.processAction(link);
        UserInfoActivity info = TestSupport.next(UserInfoActivity.class);
        TestSupport.waitUntil(name, () -> TestSupport.texts(info.getWindow().getDecorView()).contains(name));
        return info;
    }

    @Test
    public void aDoctorLinkShowsThatDoctorWithItsCertificationAndSexAndOpensAChatWithIt() {
        TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "陈医生");
        UserInfoActivity lecturer = open("app://doctor?id=501", "王建国");
        String shown = TestSupport.texts(lecturer.getWindow().getDecorView());
        // The '|' after a value marks the end of one view's text, so each check matches a whole
        // field rather than part of a longer one.
        assertTrue(shown, shown.contains("已认证|") && shown.contains("男|") && shown.contains("钻石会员"));
        assertEquals(View.VISIBLE, lecturer.findViewById(R.id.iv_v).getVisibility());
        TestSupport.click(lecturer, R.id.bt_send);
        assertEquals("doctor501", TestSupport.next(ChatActivity.class).getIntent().getStringExtra("userId"));

        UserInfoActivity me = open("app://doctor?id=" + PreferenceUtil.getInstance().getUid(), "陈医生");
        shown = TestSupport.texts(me.getWindow().getDecorView());
        assertTrue(shown, shown.contains("暂无认证|"));
        assertEquals(View.GONE, me.findViewById(R.id.iv_v).getVisibility());
    }
}
