/*
 * The first test works as a second doctor, registered and logged in over the API. That doctor
 * seeds a post with two picture attachments and eleven comments. The test then logs in as another
 * doctor and opens the post from the newest tab. Comments come newest first in pages, and the more
 * button fetches the rest. A new comment goes to the top, and the report button passes the post
 * id. The second test logs out on the server after opening a post and checks that the refused
 * comment keeps its text.
 */
package cn.selnelix.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.DiscussionDetailActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.ReportActivity;
import cn.selnelix.app.bean.ImageBean;
import cn.selnelix.app.util.UrlTools;
import cn.selnelix.app.view.DiscussionFragment;

@RunWith(AppTestRunner.class)
public class PostDetailTest {

    @Test
    public void aPostShowsItsPicturesAndCommentsPagedByBorderTakesACommentAndOpensItsReport() {
        String other = TestSupport.newPhone();
        TestSupport.registerDoctor(other, "secret", "何医生");
        JSONObject me = TestSupport.post("doctor-login", "doctor.username", other, "doctor.password", "secret", "xtag", "push");
        // The login reply carries the user id under value.id and the token at its top level;
        // postAs sends both so that the post and comments are made as that doctor.
        String uid = me.getJSONObject("value").getString("id");
        String token = me.getString("token");
        String postId = TestSupport.postAs(uid, token, "article-save-mine", "a.id", "0", "a.authorstatus", "2",
                "a.content", "何医生的病例：预激综合征合并房颤", "a.attachments", "seed/post-5a.png,seed/post-5b.png")
                .getJSONObject("value").getString("id");
        // Eleven comments are one more than the first page holds, as the assertions below expect,
        // which leaves comment 1 for the more button.
        for (int i = 1; i <= 11; i++) {
            TestSupport.postAs(uid, token, "add-comment", "ac.articleId", postId, "ac.isMain", "true", "ac.replyTo", "0", "ac.content", "第" + i + "条意见");
        }

        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "许医生");
        DiscussionFragment board = CommunitySupport.discussion(main);
        View newest = CommunitySupport.list(board, 0);
        CommunitySupport.shows(newest, "何医生的病例");
        ListView rows = CommunitySupport.find(newest, ListView.class);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.lin_out).performClick();
        DiscussionDetailActivity detail = TestSupport.next(DiscussionDetailActivity.class);
        View comments = detail.findViewById(R.id.list_comment);
        TestSupport.waitUntil("the comments", () -> TestSupport.texts(comments).contains("第2条意见"));
        // The post text is compared with the bar separators stripped.
        assertEquals("何医生的病例：预激综合征合并房颤", TestSupport.texts(detail.findViewById(R.id.tv_contrent)).replace("|", ""));
        GridView pictures = (GridView) detail.findViewById(R.id.grid_img);
        assertEquals(2, pictures.getAdapter().getCount());
        // Attachments are stored as relative paths, and the image URL must end with /files/
        // followed by the stored path.
        assertTrue(((ImageBean) pictures.getAdapter().getItem(0)).getImgurl().endsWith("/files/seed/post-5a.png"));
        String firstPage = TestSupport.texts(comments);
        // Newest first: comment 11 precedes comment 2, and comment 1 is not on the first page.
        assertTrue(firstPage.indexOf("第11条意见") < firstPage.indexOf("第2条意见") && !firstPage.contains("第1条意见"));

        TestSupport.click(detail, R.id.btn_more);
        TestSupport.waitUntil("the next page", () -> TestSupport.texts(comments).contains("第1条意见"));

        TestSupport.type(detail, R.id.et_comment, "我也遇到过，先做电复律");
        TestSupport.click(detail, R.id.btn_send);
        TestSupport.waitUntil("the new comment", () -> TestSupport.texts(comments).contains("我也遇到过，先做电复律"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        String shown = TestSupport.texts(comments);
        // The new comment must show with the current doctor's name and sit above comment 11, the
        // newest of the seeded comments.
        assertTrue(shown, shown.indexOf("许医生") < shown.indexOf("我也遇到过") && shown.indexOf("我也遇到过") < shown.indexOf("第11条意见"));

        TestSupport.click(detail, R.id.tv_report);
        // The report screen gets the post id as an int extra; -1 as the default makes a missing
        // extra fail the check.
        assertEquals(Integer.parseInt(postId), TestSupport.next(ReportActivity.class).getIntent().getIntExtra("dis_id", -1));
        board.getView().findViewById(R.id.sbv_commented).performClick();
        // Having commented, the doctor must now find the post on tab 3 (commented).
        CommunitySupport.page(board, 3, "何医生的病例");
    }

    @Test
    public void aCommentTheServerRefusesStaysInItsBox() {
        TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "吕医生");
        UrlTools.processAction("app://post?id=4");
        DiscussionDetailActivity detail = TestSupport.next(DiscussionDetailActivity.class);
        TestSupport.waitUntil("the post", () -> TestSupport.texts(detail.findViewById(R.id.tv_contrent)).contains("肌酐清除率"));
        // Logging out on the server after the post loads makes the next comment request come back
        // refused with the session-expired toast. The typed text must then stay in the box.
        CommunitySupport.asMe("doctor-logout");
        TestSupport.type(detail, R.id.et_comment, "先按肌酐清除率减量");
        TestSupport.click(detail, R.id.btn_send);
        TestSupport.waitUntil("the refusal", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("先按肌酐清除率减量", TestSupport.texts(detail.findViewById(R.id.et_comment)).replace("|", ""));
    }
}
