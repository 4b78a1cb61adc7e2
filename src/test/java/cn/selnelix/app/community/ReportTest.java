/*
 * Reports a post twice from its row in the hottest tab. The first report succeeds and closes the
 * report screen. The second is refused with the server's message and leaves the screen open. The
 * helper picks reason index 1, adds a remark and waits for any toast.
 */
package cn.selnelix.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.ReportActivity;

@RunWith(AppTestRunner.class)
public class ReportTest {

    /** Taps 举报 on the post's row of the list, picks the second reason and sends the report. */
    private static ReportActivity report(View list, String post) {
        ListView rows = CommunitySupport.find(list, ListView.class);
        // Rows are built one by one from the adapter rather than read from on-screen children, and
        // every row whose text contains the post title gets the report click.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (TestSupport.texts(row).contains(post)) row.findViewById(R.id.tv_report).performClick();
        }
        ReportActivity report = TestSupport.next(ReportActivity.class);
        ListView reasons = (ListView) report.findViewById(R.id.list_report);
        // Row 1 of the reasons list is the second reason; its lin_out view carries the click.
        reasons.getAdapter().getView(1, null, reasons).findViewById(R.id.lin_out).performClick();
        TestSupport.type(report, R.id.et_remark, "与心电图无关的推销");
        // Clearing the recorded toasts first lets the wait below take any non-null toast as the
        // answer to this send, not a leftover from an earlier report.
        ShadowToast.reset();
        TestSupport.click(report, R.id.btn_report);
        TestSupport.waitUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        return report;
    }

    @Test
    public void aPostIsReportedFromItsRowOnceAndASecondReportIsRefusedWithTheServersMessage() {
        View hottest = CommunitySupport.list(CommunitySupport.discussion(
                TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "孙医生")), 1);
        CommunitySupport.shows(hottest, "这份动态心电图大家怎么看？");

        ReportActivity first = report(hottest, "这份动态心电图大家怎么看？");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // The success toast can appear before the screen closes, so the test waits for
        // isFinishing.
        TestSupport.waitUntil("the report screen closing", first::isFinishing);

        ReportActivity again = report(hottest, "这份动态心电图大家怎么看？");
        // The refusal toast carries the server's reason after the failure prefix, and the screen
        // stays open for another try.
        assertEquals("举报失败：您已经举报过该帖子", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }
}
