/*
 * Builds a group whose shared cases belong to another doctor, then checks that a second doctor
 * sees them paged in the group list and opens one without the add control. The other doctor saves
 * twelve cases through the API and shares each with the group through Backend. A thirteenth case
 * is saved but not shared, so the final count of twelve shows that unshared cases stay out. Paging
 * is driven through the refresh layout's private listener. A tap is made from down and up touch
 * events after the list is laid out at a fixed size.
 */
package cn.selnelix.app.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import backend.Backend;
import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.AddCaseActivity;
import cn.selnelix.app.activity.GroupCaseListActivity;
import cn.selnelix.app.domain.Case;

@RunWith(AppTestRunner.class)
public class GroupCasesTest {

    @Test
    public void aGroupsSharedCasesPageAndOpenReadOnly() throws Exception {
        // another doctor of the group, with cases of his own
        String phone = TestSupport.newPhone();
        String otherId = TestSupport.registerDoctor(phone, "secret", "李医生");
        String token = TestSupport.post("doctor-login", "doctor.username", phone, "doctor.password", "secret").getString("token");
        // nanoTime gives a group id that other tests' groups do not share.
        String group = "g" + System.nanoTime();
        for (int i = 1; i <= 12; i++) {
            JSONObject c = TestSupport.postAs(otherId, token, "case-save", "case.id", "0", "case.name", String.format("会诊患者%02d", i),
                    "case.sex", "1", "case.age", "50", "case.symptom", "心悸").getJSONObject("value");
            Backend.start().shareCase(group, Integer.parseInt(otherId), c.getIntValue("id"));
            // Only the last case gets a text record, so its detail screen has a record to wait
            // for.
            if (i == 12) {
                TestSupport.postAs(otherId, token, "case-resource-save", "res.caseId", c.getString("id"), "res.type", "txt",
                        "res.title", "会诊意见", "res.description", "建议射频消融");
            }
        }
        TestSupport.postAs(otherId, token, "case-save", "case.id", "0", "case.name", "未分享患者", "case.sex", "2", "case.age", "30");

        TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "王医生");
        GroupCaseListActivity groupCases = Robolectric.buildActivity(GroupCaseListActivity.class,
                new Intent().putExtra("groupId", group)).setup().get();
        RecyclerView rv = (RecyclerView) groupCases.findViewById(R.id.rv);
        // The first page holds ten of the twelve shared cases.
        TestSupport.waitUntil("the group's cases", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        // mListener is the layout's private listener, and calling it with BOTTOM runs the same
        // load-more as a pull up, without a drag.
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(groupCases.findViewById(R.id.srl))).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        // Ten plus the remaining two makes twelve, and the unshared case never appears.
        TestSupport.waitUntil("the next page", () -> rv.getAdapter().getItemCount() == 12);

        // Measuring and laying out at 720x1280 gives the list child views, which getChildAt needs.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        View first = rv.getChildAt(0);
        // The list is newest first, so case 12 is at the top, shown with sex 1 as 男 and age 50.
        assertTrue(TestSupport.texts(first).contains("会诊患者12, 男, 50岁"));
        long t = SystemClock.uptimeMillis();
        float x = first.getLeft() + first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        // A down and an up at the row's centre, 50 ms apart, count as a tap for the list's touch
        // handling.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AddCaseActivity detail = TestSupport.next(AddCaseActivity.class);
        assertEquals("会诊患者12", ((Case) detail.getIntent().getSerializableExtra("case")).getName());
        TestSupport.waitUntil("the shared case's records", () -> TestSupport.texts(detail.findViewById(R.id.ll_case_extra_info))
                .contains("会诊意见|建议射频消融"));
        // The add button is hidden, so this doctor sees the shared case read-only.
        assertEquals(View.GONE, detail.findViewById(R.id.iv_add).getVisibility());
    }
}
