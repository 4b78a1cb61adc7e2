/*
 * Tests the news list reached from the home screen's more link. The first load shows three items,
 * pulls from the bottom and from the top must leave the count at three, and a row opens
 * WebViewActivity on its article URL. The second test points Constant.BaseUrl at a closed port for
 * one load-more so that the request fails, then checks that a later pull still completes.
 */
package cn.selnelix.app.community;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;
import java.net.ServerSocket;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.NewsListActivity;
import cn.selnelix.app.activity.WebViewActivity;
import cn.selnelix.app.general.Constant;

@RunWith(AppTestRunner.class)
public class NewsTest {

    @Test
    public void homesNewsListPagesOnWithoutRepeatsAndEachItemOpensItsPage() {
        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "周医生");
        TestSupport.click(main, R.id.tv_news_more);
        NewsListActivity news = TestSupport.next(NewsListActivity.class);
        ListView list = (ListView) news.findViewById(R.id.list_course);
        CommunitySupport.shows(list, "新版《心房颤动诊断和治疗中国指南》发布");
        assertEquals(3, list.getAdapter().getCount());

        // The count stays at 3 after the bottom pull, so paging must not append the same items
        // again, and the top pull must replace the items rather than add to them.
        CommunitySupport.pull(list.getRootView(), SwipyRefreshLayoutDirection.BOTTOM);
        assertEquals(3, list.getAdapter().getCount());
        CommunitySupport.pull(list.getRootView(), SwipyRefreshLayoutDirection.TOP);
        assertEquals(3, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.lin_out).performClick();
        WebViewActivity page = TestSupport.next(WebViewActivity.class);
        // The first row is expected to open article id 3, with the URL built on BaseUrl and passed
        // as the url extra.
        assertEquals(Constant.BaseUrl + "api/article-show.do?article.id=" + 3, page.getIntent().getStringExtra("url"));
    }

    @Test
    public void aLoadMoreWithoutTheServerStopsItsSpinner() throws IOException {
        TestSupport.click(TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "韩医生"), R.id.tv_news_more);
        ListView list = (ListView) TestSupport.next(NewsListActivity.class).findViewById(R.id.list_course);
        CommunitySupport.shows(list, "新版《心房颤动诊断和治疗中国指南》发布");
        String server = Constant.BaseUrl;
        // Binding to port 0 gets a free port from the system. Closing the socket at the end of the
        // try block leaves nothing listening there, so requests to that address fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constant.BaseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        // BaseUrl is a mutable static shared with later tests, so the finally block restores it
        // even if the pull throws.
        try {
            CommunitySupport.pull(list.getRootView(), SwipyRefreshLayoutDirection.BOTTOM);
        } finally {
            Constant.BaseUrl = server;
        }
        // This second bottom pull goes to the restored server after the failed one; it must still
        // complete and leave the three items in place.
        CommunitySupport.pull(list.getRootView(), SwipyRefreshLayoutDirection.BOTTOM);
        assertEquals(3, list.getAdapter().getCount());
    }
}
