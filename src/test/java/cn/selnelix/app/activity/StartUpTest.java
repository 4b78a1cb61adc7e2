/*
 * Starts the splash screen under Robolectric in three situations: a first run, and later runs
 * while logged out or logged in. On a first run it must show the agreement dialog, initialise
 * third-party services once the agreement is accepted, and show a two-page guide before login.
 * Later runs have the agreement and guide flags already stored, so they skip both and go to login
 * or main by the stored login flag. Delays are passed by idling the main looper for a set time
 * rather than by real waiting.
 */
package cn.selnelix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.util.PreferenceUtil;

@RunWith(AppTestRunner.class)
public class StartUpTest {

    @Test
    public void firstStartAsksForAgreementThenShowsTheGuideThenLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs three seconds of main-looper time, so anything the splash posts with up to that
        // delay fires before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by accepting, so the stored flag and the initialised services can
        // be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceUtil.getInstance().getHadAgreement());
        assertNotNull("initAllThird registers WeChat", MyApplication.getWxapi());
        assertNotNull("initAllThird opens the database", MyApplication.getDb());

        ViewPager guide = splash.getView(R.id.vp_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The banner count is filled in asynchronously, so it is polled. The test then moves to
        // the second and last page before tapping enter.
        TestSupport.waitUntil("guide banners", () -> guide.getAdapter().getCount() == 2);
        guide.setCurrentItem(1);
        TestSupport.click(splash, R.id.btn_enter);
        TestSupport.next(LoginActivity.class);
    }

    private void laterStart(boolean loggedIn) {
        // Saved before the activity is built, since the splash reads these flags as it starts.
        PreferenceUtil.getInstance().saveAgreement(true);
        PreferenceUtil.getInstance().saveHadShowGuide(true);
        PreferenceUtil.getInstance().saveIsLogin(loggedIn);
        // Called directly because the accepting click, which runs it on a first start, never
        // happens here.
        MyApplication.initAllThird();
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Robolectric clears recorded dialogs between tests, so null means this start showed no
        // dialog at all.
        assertNull("no agreement asked again", ShadowDialog.getLatestDialog());
    }

    @Test
    public void laterStartGoesToLoginWhenLoggedOut() {
        laterStart(false);
        TestSupport.next(LoginActivity.class);
    }

    @Test
    public void laterStartGoesToMainWhenLoggedIn() {
        laterStart(true);
        TestSupport.next(MainActivity.class);
    }
}
