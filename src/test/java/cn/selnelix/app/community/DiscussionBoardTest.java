/*
 * Checks the four tabs of the discussion board for a new doctor, after one post of its own and one
 * comment are seeded through CommunitySupport.asMe. The page calls take a tab index from 0 to 3
 * and a text to wait for, and return the tab's page text.
 */
package cn.selnelix.app.community;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.PublishDiscussionActivity;
import cn.selnelix.app.view.DiscussionFragment;

@RunWith(AppTestRunner.class)
public class DiscussionBoardTest {

    @Test
    public void fourTabsListNewestHottestMineAndCommentedAndPublishOpensTheEditor() {
        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "赵医生");
        CommunitySupport.asMe("article-save-mine", "a.id", "0", "a.authorstatus", "2", "a.content", "赵医生的帖子：心衰患者的随访间隔");
        // The comment goes on article id 4 rather than on the new post, so tab 3 (commented) must
        // leave out the doctor's own post.
        CommunitySupport.asMe("add-comment", "ac.articleId", "4", "ac.isMain", "true", "ac.replyTo", "0", "ac.content", "同问");
        DiscussionFragment board = CommunitySupport.discussion(main);

        assertTrue(CommunitySupport.page(board, 0, "赵医生的帖子").startsWith("赵医生的帖子"));
        String hottest = CommunitySupport.page(board, 1, "这份动态心电图大家怎么看？");
        // Hottest is checked by order only: the first title must appear earlier in the page text
        // than the second.
        assertTrue(hottest.indexOf("这份动态心电图大家怎么看？") < hottest.indexOf("老年房颤患者合并肾功能不全"));

        board.getView().findViewById(R.id.sbv_mine).performClick();
        // Tab 2 (mine) must hold the doctor's own post but not a post from the seeded set.
        String mine = CommunitySupport.page(board, 2, "赵医生的帖子");
        assertFalse(mine.contains("老年房颤患者合并肾功能不全"));
        board.getView().findViewById(R.id.sbv_commented).performClick();
        String commented = CommunitySupport.page(board, 3, "老年房颤患者合并肾功能不全");
        assertFalse(commented.contains("赵医生的帖子") || commented.contains("这份动态心电图"));

        // The publish button must start PublishDiscussionActivity; next fails the test if some
        // other screen starts.
        board.getView().findViewById(R.id.tv_publish).performClick();
        TestSupport.next(PublishDiscussionActivity.class);
    }
}
