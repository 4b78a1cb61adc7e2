package cn.selnelix.app.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.CourseDetailsActivity;
import cn.selnelix.app.activity.CourseList2Activity;
import cn.selnelix.app.activity.CourseListActivity;
import cn.selnelix.app.activity.MainActivity;

@RunWith(AppTestRunner.class)
public class CourseListTest {
    @Test
    public void homeOpensThePaidAndFreeGridsAndTheListSearchesAndSorts() {
        MainActivity main = CourseSupport.courseTab();
        TestSupport.click(main, R.id.tab3);
        TestSupport.click(main, R.id.tv_best_more);
        CourseList2Activity paid = TestSupport.next(CourseList2Activity.class);
        CourseSupport.waitFor(paid, "高血压分级管理实践");
        String shown = TestSupport.texts(paid.getWindow().getDecorView());
        assertTrue(shown, shown.contains("精品课程") && shown.contains("心电图快速判读十讲") && shown.contains("￥149.0"));
        assertFalse(shown, shown.contains("房颤的规范化抗凝治疗") || shown.contains("工作坊"));
        TestSupport.click(main, R.id.tv_free_more);
        CourseList2Activity free = TestSupport.next(CourseList2Activity.class);
        CourseSupport.waitFor(free, "心力衰竭患者的长期随访");
        CourseSupport.tap(free.findViewById(R.id.list_course), R.id.lin_out, "房颤的规范化抗凝治疗");
        CourseSupport.waitFor(TestSupport.next(CourseDetailsActivity.class), "房颤的卒中风险评估");

        CourseListActivity list = Robolectric.buildActivity(CourseListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class).putExtra("type", 2)).setup().get();
        ListView courses = (ListView) list.findViewById(R.id.list_course);
        TestSupport.waitUntil("the list", () -> courses.getAdapter().getCount() == 2);
        assertEquals("心电图快速判读十讲", title(courses, 0));
        TestSupport.click(list, R.id.tv_key_all);
        TestSupport.waitUntil("newest first", () -> "高血压分级管理实践".equals(title(courses, 0)));
        EditText key = (EditText) list.findViewById(R.id.et_key_word);
        key.setText("心电图");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitUntil("the search", () -> courses.getAdapter().getCount() == 1 && "心电图快速判读十讲".equals(title(courses, 0)));
        key.setText("没有这门课");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitUntil("the empty list", () -> courses.getAdapter().getCount() == 0);
    }

    private static String title(ListView list, int i) {
        return ((cn.selnelix.app.bean.CourseEntity) list.getAdapter().getItem(i)).getTitle();
    }
}
