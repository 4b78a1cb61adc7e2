/*
 * Drives the mine tab of a newly logged-in doctor and checks what its entries open. The @Before
 * step logs in, switches to the tab and waits for the invitation code. The test then uses that
 * code to register a second doctor through the server, so the first doctor gains points. tapEntry
 * finds grid items by their text, pageOf fetches whatever a WebViewActivity's WebView loaded, and
 * open clicks a list item, checks the URL it loaded, and then fetches that page. Each helper
 * relies on TestSupport.next returning the activity that was just started.
 */
package cn.selnelix.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;

import backend.Backend;
import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.ShareQRCodeActivity;
import cn.selnelix.app.activity.WebViewActivity;
import cn.selnelix.app.general.Constant;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(AppTestRunner.class)
public class MineEntriesTest {
    private MainActivity main;
    /**
     * The invitation code as shown on the tab, with the '|' separators from TestSupport.texts
     * stripped. It is filled in by onTheMinePage and used both as the second doctor's invitation
     * code and in the share-screen assertions.
     */
    private String code;

    @Before
    public void onTheMinePage() {
        main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "韩医生");
        TestSupport.click(main, R.id.tab5);
        // The code arrives later than the tab. A single view's texts end with '|', so a length
        // above 1 means some text has arrived.
        TestSupport.waitUntil("the invitation code", () -> TestSupport.texts(main.findViewById(R.id.tv_invite_code)).length() > 1);
        code = TestSupport.texts(main.findViewById(R.id.tv_invite_code)).replace("|", "");
    }

    /** Taps one of mine's grid entries. */
    private void tapEntry(String title) {
        GridView grid = (GridView) main.findViewById(R.id.grid_op);
        // Each item view is built fresh from the adapter with no convertView, and the click goes
        // to its lin_out child. Every item whose text matches is clicked, not just the first, so a
        // title must match only one entry.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (TestSupport.texts(item).contains(title)) {
                item.findViewById(R.id.lin_out).performClick();
            }
        }
    }

    /** The page a web entry opens: the URL its WebView loads, fetched from the stand-in with the headers the app sends. */
    private String pageOf(WebViewActivity web) {
        return TestSupport.webPage((WebView) web.findViewById(R.id.wv));
    }

    private String open(int entry, String path) throws IOException {
        TestSupport.click(main, entry);
        WebViewActivity web = TestSupport.next(WebViewActivity.class);
        // Checks the exact loaded URL before fetching it, so a wrong path fails here rather than
        // in the content assertions made on the returned page.
        assertEquals(Constant.BaseUrl + path, shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());
        return pageOf(web);
    }

    @Test
    public void pointsInviteQrAndTheWebPagesShowTheStandInsPages() throws IOException {
        String other = TestSupport.newPhone();
        // Registering a second doctor with this doctor's invitation code, first its SMS code and
        // then doctor-register, is what credits the points checked below: 10 for one invitation.
        TestSupport.post("sendsms", "xtag", other, "ytag", "reg");
        TestSupport.post("doctor-register", "doctor.username", other, "doctor.password", "pw1234", "doctor.name", "蒋医生",
                "xtag", Backend.start().smsCode(other), "doctor.invitationCode", code);

        tapEntry("积分记录");
        String points = pageOf(TestSupport.next(WebViewActivity.class));
        assertTrue(points, points.contains("当前积分：10") && points.contains("邀请蒋医生医生注册 +10"));

        tapEntry("分享赢好礼");
        ShareQRCodeActivity share = TestSupport.next(ShareQRCodeActivity.class);
        assertEquals("我的邀请码：" + code, TestSupport.texts(share.findViewById(R.id.tv_invite_code)).replace("|", ""));
        assertNotNull(((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap());
        // The invite page is fetched straight over HTTP with the code in the query, apart from the
        // app, to check that it names the inviter and contains the code.
        try (Response invite = new OkHttpClient().newCall(new Request.Builder()
                .url(Constant.BaseUrl + "app-pages/invite.jsp?code=" + code).build()).execute()) {
            String page = invite.body().string();
            assertTrue(page, page.contains("韩医生医生邀请您加入心律") && page.contains(code));
        }

        assertTrue(open(R.id.item_about_us, "app-pages/about-us.jsp").contains("<title>关于我们</title>"));
        assertTrue(open(R.id.item_user_service, "app-pages/user-service.jsp").contains("<title>用户服务协议</title>"));
        assertTrue(open(R.id.item_score_rule, "app-pages/user-score-rules.jsp").contains("邀请好友注册"));
    }
}
