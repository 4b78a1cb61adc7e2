/*
 * Drives the main screen's bottom tabs after a fresh doctor login, checking which fragment each
 * tab shows and that its content arrives from the server. The helpers find the visible fragment,
 * switch tabs, and act out Android's permission dialog, so that each runtime-permission answer
 * goes back through the activity. Other tests post CommonEvent messages on the default EventBus to
 * switch tabs from outside, and check the static login guard. Before each test, loggedIn replaces
 * main with a new logged-in activity, so no test reuses another's screen.
 */
package cn.selnelix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.scan.ScanActivity;
import cn.selnelix.app.domain.eventbus.CommonEvent;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.view.DiscussionFragment;
import cn.selnelix.app.view.FoundFragment;
import cn.selnelix.app.view.MainCollageFragment;
import cn.selnelix.app.view.MainMarketFragment;
import cn.selnelix.app.view.MineFragment2;

@RunWith(AppTestRunner.class)
public class MainTabsTest {
    /**
     * Set when JUnit creates the instance, which happens before loggedIn uses it; the mine tab is
     * later expected to show this exact number.
     */
    private final String phone = TestSupport.newPhone();
    private MainActivity main;

    @Before
    public void loggedIn() {
        // Runs before every test, so each test gets its own activity; the name given here is the
        // text the mine tab waits for.
        main = TestSupport.loginAsNewDoctor(phone, "secret", "王医生");
    }

    /**
     * Returns the first non-null visible fragment in the manager's list, or null when none is
     * visible, in which case the getClass calls in the tests fail with a NullPointerException.
     * Null entries are skipped rather than dereferenced.
     */
    private Fragment shown() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) return f;
        }
        return null;
    }

    /** Switches to a tab and waits until its page shows the given text from the stand-in. */
    private Fragment open(int tab, Class<? extends Fragment> page, String text) {
        TestSupport.click(main, tab);
        Fragment f = shown();
        // Asserting the class before waiting makes a wrong tab fail at once instead of timing out.
        assertEquals(page, f.getClass());
        // The lambda reads the fragment captured at click time, not a fresh lookup. An empty text,
        // as the found tab passes, is contained in any string, so that wait passes immediately.
        TestSupport.waitUntil(text, () -> TestSupport.texts(f.getView()).contains(text));
        return f;
    }

    @Test
    public void eachTabShowsItsPageWithContentFromTheBackend() {
        assertEquals(MainCollageFragment.class, shown().getClass());
        // The home tab is clicked even though it is already showing; its content must still
        // arrive.
        open(R.id.tab3, MainCollageFragment.class, "心衰患者远程随访研究结果公布");
        assertTrue(TestSupport.texts(shown().getView()).contains("房颤"));
        open(R.id.tab1, DiscussionFragment.class, "这份动态心电图大家怎么看？");
        open(R.id.tab4, MainMarketFragment.class, "高血压分级管理实践");
        assertTrue(TestSupport.texts(shown().getView()).contains("房颤与心衰专题"));
        open(R.id.tab5, MineFragment2.class, "王医生");
        assertTrue(TestSupport.texts(shown().getView()).contains(phone));

        // The found page's content is a WebView, so it is checked by the URL it loaded rather than
        // by text.
        FoundFragment found = (FoundFragment) open(R.id.tab2, FoundFragment.class, "");
        WebView wv = found.getView().findViewById(R.id.wv);
        // Robolectric's WebView shadow records the URL passed to loadUrl without fetching it, so
        // this checks what the fragment asked for.
        assertEquals(Constant.BaseUrl + "api/event-list.do", shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void commonEventsSwitchToDiscussionOrOpenAPageInFound() {
        // Type 1 carries a full URL in its message; the activity must switch to the found tab and
        // load that URL there.
        CommonEvent open = new CommonEvent(1);
        open.setMessage(Constant.BaseUrl + "api/video-list.do");
        EventBus.getDefault().post(open);
        // Fragment transactions commit asynchronously on the main looper, so it is idled before
        // asserting which page is visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FoundFragment.class, shown().getClass());
        assertEquals(Constant.BaseUrl + "api/video-list.do", shadowOf((WebView) shown().getView().findViewById(R.id.wv)).getLastLoadedUrl());

        EventBus.getDefault().post(new CommonEvent(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DiscussionFragment.class, shown().getClass());
    }

    /** Plays Android's permission dialog: answers the request the app made last, which must have this code. */
    private void answer(int requestCode, String permission, boolean allowed) {
        // Only the latest request is read. Asserting its code catches a request made by the wrong
        // screen.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(requestCode, asked.requestCode);
        if (allowed) {
            // Granting on the application first makes later permission checks pass. A denial
            // grants nothing, so the permission stays refused.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        // Every requested permission gets the same result. For example, a one-permission request
        // gets a one-element array.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allowed ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(requestCode, asked.requestedPermissions, results);
        // Runs whatever the result handling posted to the main thread, such as toasts or activity
        // starts, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPermissionAnswerReachesOnlyTheTabThatAskedForIt() {
        // The mine and course tabs are opened first so that their fragments exist and could
        // receive the answer too. The market fragment is kept to click its hot line later.
        open(R.id.tab5, MineFragment2.class, "王医生");
        Fragment market = open(R.id.tab4, MainMarketFragment.class, "高血压分级管理实践");
        Fragment home = open(R.id.tab3, MainCollageFragment.class, "房颤");
        home.getView().findViewById(R.id.iv_scan).performClick();
        // Counting before the answer proves the denial adds exactly one toast, whatever toasts
        // came earlier.
        int toasts = ShadowToast.shownToastCount();
        answer(333, Manifest.permission.CAMERA, false);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请前往设置同意相机，才能正常扫描哦~", ShadowToast.getTextOfLatestToast());
        // There is no second tap: answer only asserts that the last recorded request still has
        // code 333, then allows it.
        answer(333, Manifest.permission.CAMERA, true);
        // Still 333 after the grant, so allowing the camera led straight to the scanner without a
        // new request.
        assertEquals(333, shadowOf(main).getLastRequestedPermission().requestCode);
        TestSupport.started(ScanActivity.class);

        open(R.id.tab5, MineFragment2.class, "王医生");
        // Checking for updates asks for storage with request code 6584. Once that is allowed, the
        // update dialog is polled for rather than expected at once.
        TestSupport.click(main, R.id.item_update_app);
        answer(6584, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        TestSupport.waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.update_ok_updatingDialog) != null);

        open(R.id.tab4, MainMarketFragment.class, "高血压分级管理实践");
        market.getView().findViewById(R.id.lin_hot_line).performClick();
        // The hot line first asks for confirmation; its OK button makes the CALL_PHONE request
        // with code 222.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        answer(222, Manifest.permission.CALL_PHONE, true);
        List<String> calls = new ArrayList<>();
        // Drains every activity started so far from the application's queue and keeps only call
        // intents. A second call placed by the home fragment would show up as an extra entry.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CALL.equals(i.getAction())) {
                calls.add(i.getDataString());
            }
        }
        assertEquals("the course tab's line, not home's too", Collections.singletonList("tel:4000000000"), calls);
    }

    @Test
    public void checkLoginAndAlertPassesWhenLoggedInAndOffersLoginOtherwise() {
        assertTrue(MainActivity.checkLoginAndAlert(main));
        // Only the stored login flag is cleared while the activity stays open, so the guard must
        // read the preference each time it is called.
        PreferenceUtil.getInstance().saveIsLogin(false);
        assertFalse(MainActivity.checkLoginAndAlert(main));
        // The cast requires the guard to build a support AlertDialog; its positive button must
        // then start LoginActivity.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.next(LoginActivity.class);
    }
}
