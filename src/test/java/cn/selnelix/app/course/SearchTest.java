/*
 * Checks three search entries: the general search behind the third tab, the video shortcut on the
 * main grid, and the column search screen built directly. One word in the general search must find
 * a hit of each kind and open the right screen for each. The video shortcut must leave out courses
 * and collections. The column search must find only courses for its word and refuse an empty
 * query.
 */
package cn.selnelix.app.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.AllSearchActivity;
import cn.selnelix.app.activity.CollectionDetailsActivity;
import cn.selnelix.app.activity.CourseDetailsActivity;
import cn.selnelix.app.activity.CourseVideoActivity;
import cn.selnelix.app.activity.DiscussionDetailActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.SearchActivity;
import cn.selnelix.app.activity.WebViewActivity;

@RunWith(AppTestRunner.class)
public class SearchTest {
    @Test
    public void searchFindsEachKindByItsWordsAndOpensItsScreenFiltersByColumnAndRefusesAnEmptyQuery() {
        MainActivity main = CourseSupport.courseTab();
        TestSupport.click(main, R.id.tab3);
        TestSupport.click(main, R.id.lin_search);
        AllSearchActivity all = TestSupport.next(AllSearchActivity.class);
        TestSupport.type(all, R.id.et_search, "房颤");
        TestSupport.click(all, R.id.tv_search);
        android.support.v7.widget.RecyclerView hits = (android.support.v7.widget.RecyclerView) all.findViewById(R.id.list_data);
        // At least five hits are needed, one for each kind tapped below.
        TestSupport.waitUntil("the hits", () -> hits.getAdapter() != null && hits.getAdapter().getItemCount() >= 5);
        // Each title is of a different kind (course, video, collection, news, discussion) and must
        // open its own screen.
        CourseSupport.tap(hits, R.id.lin_out, "房颤的规范化抗凝治疗");
        TestSupport.next(CourseDetailsActivity.class);
        CourseSupport.tap(hits, R.id.lin_out, "房颤的卒中风险评估");
        TestSupport.next(CourseVideoActivity.class);
        CourseSupport.tap(hits, R.id.lin_out, "房颤与心衰专题");
        TestSupport.next(CollectionDetailsActivity.class);
        CourseSupport.tap(hits, R.id.lin_out, "新版《心房颤动诊断和治疗中国指南》发布");
        TestSupport.next(WebViewActivity.class);
        CourseSupport.tap(hits, R.id.lin_out, "老年房颤患者合并肾功能不全，抗凝药物怎么选？");
        TestSupport.next(DiscussionDetailActivity.class);

        // The grid entry opens the search screen limited to videos, so videos appear and neither
        // the course nor the collection does.
        CourseSupport.tapItem((android.widget.AdapterView<?>) main.findViewById(R.id.grid_content), "精品视频");
        AllSearchActivity videos = TestSupport.next(AllSearchActivity.class);
        CourseSupport.waitFor(videos, "窄QRS心动过速的鉴别");
        CourseSupport.waitFor(videos, "心力衰竭");
        String shown = TestSupport.texts(videos.getWindow().getDecorView());
        assertTrue(shown, !shown.contains("心电图快速判读十讲") && !shown.contains("房颤与心衰专题"));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        // The course column is picked before searching, which is why the collection whose title
        // also holds the word is absent.
        TestSupport.click(search, R.id.tv_course);
        EditText key = (EditText) search.findViewById(R.id.et_search);
        key.setText("心电图");
        // The keyboard's search action starts the query, just as the search icon does below.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        CourseSupport.waitFor(search, "心电图快速判读十讲");
        assertTrue(!TestSupport.texts(search.getWindow().getDecorView()).contains("心电图精读专题"));
        // An empty query must be refused with a toast and must leave the no-data view visible.
        key.setText("");
        TestSupport.click(search, R.id.iv_search);
        TestSupport.waitUntil("the refusal", () -> "请输入搜索内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(android.view.View.VISIBLE, search.findViewById(R.id.lin_no_data).getVisibility());
    }
}
