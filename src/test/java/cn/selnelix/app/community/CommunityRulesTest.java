/*
 * Checks that the community board's lists and the notice letters belong to the doctor who made
 * them. A second doctor posts and comments through the API with that doctor's own uid and token,
 * while the app's session stays the first doctor's. The first test pages through twenty-one posts,
 * twenty at a time: a bottom pull adds the one left, a further pull adds none, and a top pull
 * reloads the first page. The second test marks one notice read and deletes another, then checks
 * that the second doctor's letters are untouched.
 */
package cn.selnelix.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.MyNoticeActivity;
import cn.selnelix.app.view.DiscussionFragment;

@RunWith(AppTestRunner.class)
public class CommunityRulesTest {

    /** Another doctor, logged in on the stand-in only: its uid and token. */
    private static String[] otherDoctor(String name) {
        // Registering and logging in through the API leaves the app logged in as the first doctor.
        String phone = TestSupport.newPhone();
        TestSupport.registerDoctor(phone, "secret", name);
        JSONObject login = TestSupport.post("doctor-login", "doctor.username", phone, "doctor.password", "secret", "xtag", "push");
        // Index 0 is the uid from the login's value and index 1 the token, in the order postAs
        // takes them.
        return new String[]{login.getJSONObject("value").getString("id"), login.getString("token")};
    }

    private static int count(View list) {
        return CommunitySupport.find(list, ListView.class).getAdapter().getCount();
    }

    @Test
    public void mineHoldsOnlyThisDoctorsPostsCommentedOnlyWhatItCommentedAndEachListPagesByTwenty() {
        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "韦医生");
        // Twenty-one posts make one more than a page of twenty.
        for (int i = 1; i <= 21; i++) {
            CommunitySupport.asMe("article-save-mine", "a.id", "0", "a.authorstatus", "2", "a.content", "韦医生的第" + i + "个随访问题记录");
        }
        // A page size of 30 returns all 21 posts, and index 20 is the oldest, so mine1 is this
        // doctor's first post.
        String mine1 = CommunitySupport.asMe("article-list-json", "article.category", "15", "ytag", "mine", "pagesize", "30")
                .getJSONArray("values").getJSONObject(20).getString("id");
        String[] other = otherDoctor("章医生");
        TestSupport.postAs(other[0], other[1], "article-save-mine", "a.id", "0", "a.authorstatus", "2", "a.content", "章医生的帖子：起搏器随访");
        // The other doctor comments on this doctor's post, which must not put it in this doctor's
        // commented list.
        TestSupport.postAs(other[0], other[1], "add-comment", "ac.articleId", mine1, "ac.isMain", "true", "ac.replyTo", "0", "ac.content", "章医生的评论");

        DiscussionFragment board = CommunitySupport.discussion(main);
        board.getView().findViewById(R.id.sbv_mine).performClick();
        // Index 2 is the mine list.
        View mine = CommunitySupport.list(board, 2);
        String firstPage = CommunitySupport.shows(mine, "韦医生的第21个");
        assertEquals(20, count(mine));
        // Newest first, page one runs from post 21 down to post 2, so post 1 and the other
        // doctor's post are absent.
        assertFalse(firstPage.contains("章医生的帖子") || firstPage.contains("韦医生的第1个"));
        CommunitySupport.pull(mine, SwipyRefreshLayoutDirection.BOTTOM);
        assertEquals(21, count(mine));
        CommunitySupport.pull(mine, SwipyRefreshLayoutDirection.BOTTOM);
        // Nothing is left to load, so the count stays at 21.
        assertEquals(21, count(mine));
        CommunitySupport.pull(mine, SwipyRefreshLayoutDirection.TOP);
        // A top pull reloads from the first page, back to 20.
        assertEquals(20, count(mine));

        board.getView().findViewById(R.id.sbv_commented).performClick();
        // This doctor commented on nothing, so the commented list shows its empty-data text.
        CommunitySupport.page(board, 3, "暂无数据");
    }

    @Test
    public void readAndDeleteMarksStayWithTheDoctorWhoMadeThem() {
        TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "柏医生");
        MyNoticeActivity notices = Robolectric.buildActivity(MyNoticeActivity.class).setup().get();
        ListView list = (ListView) notices.findViewById(R.id.list_notice);
        CommunitySupport.shows(list, "系统维护通知");
        // Clicking row 0 marks it read, and long-pressing row 1 asks to delete that row.
        list.performItemClick(null, 0, 0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_openGps).performClick();
        TestSupport.waitUntil("deleted", () -> list.getAdapter().getCount() == 1);

        MyNoticeActivity again = Robolectric.buildActivity(MyNoticeActivity.class).setup().get();
        ListView reopened = (ListView) again.findViewById(R.id.list_notice);
        // A fresh screen reloads from the server, so the read mark and the deletion were stored.
        CommunitySupport.shows(reopened, "新课程上线");
        assertEquals(1, reopened.getAdapter().getCount());
        // The remaining letter, the one clicked, shows no unread marker.
        assertEquals(View.GONE, reopened.getAdapter().getView(0, null, reopened).findViewById(R.id.tv_unread).getVisibility());

        String[] other = otherDoctor("戚医生");
        JSONObject theirs = TestSupport.postAs(other[0], other[1], "letter-list");
        assertEquals(2, theirs.getJSONArray("values").size());
        // The other doctor still has both letters, the first with status 1, so this doctor's marks
        // did not reach them.
        assertEquals(1, theirs.getJSONArray("values").getJSONObject(0).getIntValue("status"));
        // xtag 99 names a letter this doctor does not have, and the server answers with its
        // not-found message.
        assertEquals("消息不存在", TestSupport.postAs(other[0], other[1], "letter-update", "xtag", "99", "ytag", "1").getString("msg"));
    }
}
