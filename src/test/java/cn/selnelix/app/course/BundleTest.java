package cn.selnelix.app.course;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.CollectionDetailsActivity;
import cn.selnelix.app.activity.CourseCollectActivity;
import cn.selnelix.app.activity.CourseDetailsActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.util.UrlTools;

@RunWith(AppTestRunner.class)
public class BundleTest {
    @Test
    public void theBundleListOpensABundleWhoseCoursesOpenAndABundleLinkLandsOnItsDetail() {
        MainActivity main = CourseSupport.courseTab();
        TestSupport.click(main, R.id.tv_best_list_more);
        CourseCollectActivity bundles = TestSupport.next(CourseCollectActivity.class);
        CourseSupport.waitFor(bundles, "心电图精读专题");
        // Taps the bundle showing this title, not the one the wait above looked for; the wait only
        // proves the list has loaded.
        CourseSupport.tap(bundles.findViewById(R.id.list_course), R.id.lin_out, "房颤与心衰专题");
        CollectionDetailsActivity bundle = TestSupport.next(CollectionDetailsActivity.class);
        CourseSupport.waitFor(bundle, "3个视频");
        CourseSupport.waitFor(bundle, "心力衰竭患者的长期随访");
        CourseSupport.tap(bundle.findViewById(R.id.grid_collection), R.id.lin_out, "心力衰竭患者的长期随访");
        CourseSupport.waitFor(TestSupport.next(CourseDetailsActivity.class), "心衰出院后的第一次随访");

        // The scanned link opens the detail page directly, without the list, so the next activity
        // must be that bundle showing its own title and course.
        UrlTools.processScan(main, "app://bundle?id=2");
        CollectionDetailsActivity linked = TestSupport.next(CollectionDetailsActivity.class);
        CourseSupport.waitFor(linked, "心电图精读专题");
        CourseSupport.waitFor(linked, "心电图快速判读十讲");
    }
}
