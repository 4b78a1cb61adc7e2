/*
 * Exercises the in-app web pages: the found tab's WebView on MainActivity, the standalone
 * WebViewActivity, and UrlTools link routing. Robolectric's ShadowWebView records loads, extra
 * headers, back and reload calls, and lets the test push history entries. The tests therefore call
 * the WebViewClient and WebChromeClient callbacks by hand and check how the screens react. Both
 * tests end by recreating an activity and checking that it loads the same URL again.
 */
package cn.selnelix.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.CourseDetailsActivity;
import cn.selnelix.app.activity.DiscussionDetailActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.WebViewActivity;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.util.UrlTools;

@RunWith(AppTestRunner.class)
public class WebPagesTest {

    /** A failed request, the page's own or one of its parts', as the WebView reports it. */
    private static WebResourceRequest failed(boolean page) {
        // The page flag sets both the URL and isForMainFrame, so the client can tell a failed main
        // page from a failed sub-resource. Both addresses point at port 1 on loopback, and the
        // request has no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(page ? "http://127.0.0.1:1/" : "http://127.0.0.1:1/x.css"); }
            public boolean isForMainFrame() { return page; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /**
     * A connect error code with a connection-refused description, shared by both failures reported
     * below.
     */
    private static final WebResourceError REFUSED = new WebResourceError() {
        public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
        public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
    };

    @Test
    public void theFoundTabFollowsLinksWithTheSessionOnItsOwnServerGoesBackRefreshesAndShowsTheErrorView() {
        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "郑医生");
        TestSupport.click(main, R.id.tab2);
        WebView wv = (WebView) main.findViewById(R.id.wv);
        ShadowWebView web = shadowOf(wv);
        String token = PreferenceUtil.getInstance().getToken();
        assertEquals(Constant.BaseUrl + "api/event-list.do", web.getLastLoadedUrl());
        // Pages on BaseUrl are loaded with the login token in the x-header-token header.
        assertEquals(token, web.getLastAdditionalHttpHeaders().get("x-header-token"));
        ViewGroup titleBar = (ViewGroup) main.findViewById(R.id.title_bar);
        View back = titleBar.getChildAt(0);
        WebViewClient client = web.getWebViewClient();
        // History entries are pushed by hand so that going back has an earlier page to return to.
        web.pushEntryToHistory(web.getLastLoadedUrl());

        String article = Constant.BaseUrl + "api/article-show.do?article.id=1";
        // Returning true means the client handles the link itself: it loads the article and sends
        // the token header again.
        assertTrue(client.shouldOverrideUrlLoading(wv, article));
        web.pushEntryToHistory(article);
        assertEquals(article, web.getLastLoadedUrl());
        assertEquals(token, web.getLastAdditionalHttpHeaders().get("x-header-token"));
        // Progress 100 marks the page loaded, and with an entry behind it in the history the title
        // bar's back control must be visible.
        web.getWebChromeClient().onProgressChanged(wv, 100);
        assertEquals(View.VISIBLE, back.getVisibility());
        // A link outside BaseUrl is loaded without the token header.
        client.shouldOverrideUrlLoading(wv, "https://www.example.org/guide.html");
        assertNull(web.getLastAdditionalHttpHeaders().get("x-header-token"));

        // Child 0 of the title bar goes back and child 1 reloads; each click must reach the
        // WebView exactly once.
        back.performClick();
        assertEquals(1, web.getGoBackInvocations());
        titleBar.getChildAt(1).performClick();
        assertEquals(1, web.getReloadInvocations());

        View error = main.findViewById(R.id.ll_net_error);
        // The error view follows the main page's outcome. A failed sub-resource leaves it hidden,
        // a failed main page shows it once onPageFinished runs, and a start and finish without
        // errors hides it again.
        client.onPageStarted(wv, article, null);
        client.onReceivedError(wv, failed(false), REFUSED);
        client.onPageFinished(wv, article);
        assertEquals("a failed image or script leaves the page shown", View.GONE, error.getVisibility());
        client.onPageStarted(wv, article, null);
        client.onReceivedError(wv, failed(true), REFUSED);
        client.onPageFinished(wv, article);
        assertEquals(View.VISIBLE, error.getVisibility());
        client.onPageStarted(wv, article, null);
        client.onPageFinished(wv, article);
        assertEquals(View.GONE, error.getVisibility());

        // the tab comes back with its page when Android makes the screen again (a turn, or the process restarted)
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        // The tab is selected before recreate, so the found tab's WebView must load the event list
        // URL again in the recreated activity.
        TestSupport.click(again.get(), R.id.tab2);
        again.recreate();
        assertEquals(Constant.BaseUrl + "api/event-list.do", shadowOf((WebView) again.get().findViewById(R.id.wv)).getLastLoadedUrl());
    }

    /** Where UrlTools sends a link: the screen it started, with its extras. */
    private static Intent opened(String link) {
        // The next started activity is read from the application's shadow, and it is null when
        // UrlTools started nothing.
        UrlTools.processAction(link);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void appLinksOpenTheirScreensAndWebLinksAPageThatGoesBackInItsHistoryRefreshesAndCloses() {
        TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "冯医生");
        Intent post = opened("app://post?id=5");
        assertEquals(DiscussionDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("5", post.getStringExtra("id"));
        assertEquals("501", opened("app://doctor?id=501").getStringExtra("id"));
        assertEquals(CourseDetailsActivity.class.getName(), opened("app://course?id=2").getComponent().getClassName());
        assertNull(opened("app://nowhere?id=1"));
        assertNull(opened("mailto:doctor@example.org"));

        String study = Constant.BaseUrl + "api/study-list.do";
        // An http link on BaseUrl is routed to WebViewActivity, which loads it as given.
        UrlTools.processAction(study);
        WebViewActivity page = TestSupport.next(WebViewActivity.class);
        WebView wv = (WebView) page.findViewById(R.id.wv);
        ShadowWebView web = shadowOf(wv);
        assertEquals(study, web.getLastLoadedUrl());
        web.pushEntryToHistory(study);
        // A second page is loaded through the client and pushed, so the history holds two entries
        // and one step back is possible before the screen must finish.
        web.getWebViewClient().shouldOverrideUrlLoading(wv, Constant.BaseUrl + "api/article-show.do?article.id=8");
        web.pushEntryToHistory(web.getLastLoadedUrl());

        // iv_right reloads. The first bt_return goes back in the history and keeps the screen
        // open; the second, with no earlier entry left, finishes it.
        TestSupport.click(page, R.id.iv_right);
        assertEquals(1, web.getReloadInvocations());
        TestSupport.click(page, R.id.bt_return);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        TestSupport.click(page, R.id.bt_return);
        assertTrue(page.isFinishing());

        UrlTools.processAction(study);
        // After routing the study link again, the started WebViewActivity is recreated and must
        // load the same study URL.
        ActivityController<WebViewActivity> again = TestSupport.start(WebViewActivity.class);
        again.recreate();
        assertEquals(study, shadowOf((WebView) again.get().findViewById(R.id.wv)).getLastLoadedUrl());
    }
}
