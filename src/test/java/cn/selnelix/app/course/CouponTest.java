/*
 * Opens mine's coupon wallet and checks that the discount, money-off and cash coupons each show
 * their amount and rule on the detail page. It then follows the cash coupon's use-now button to
 * the paid course list, then to a course priced 149.0, then to the pay screen, where the price
 * must drop to 129.00. The open helper ties each coupon in the list to its detail screen.
 */
package cn.selnelix.app.course;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.BonusDetailActivity;
import cn.selnelix.app.activity.BonusListActivity;
import cn.selnelix.app.activity.CourseDetailsActivity;
import cn.selnelix.app.activity.CourseList2Activity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.PayCourseActivity;

@RunWith(AppTestRunner.class)
public class CouponTest {
    /**
     * Taps the coupon with this title, takes the detail screen it starts, and asserts each
     * expected text. The failure message is the page's whole text, so a miss shows what was there.
     */
    private static BonusDetailActivity open(BonusListActivity list, String title, String... shown) {
        CourseSupport.tapItem((ListView) list.findViewById(R.id.list_bonus), title);
        BonusDetailActivity detail = TestSupport.next(BonusDetailActivity.class);
        String texts = TestSupport.texts(detail.getWindow().getDecorView());
        for (String s : shown) {
            assertTrue(texts, texts.contains(s));
        }
        return detail;
    }

    @Test
    public void mineListsTheThreeKindsOfCouponAndUseNowTakesOneToThePaidCoursesAndTheirPrice() {
        MainActivity main = CourseSupport.courseTab();
        CourseSupport.mineRow(main, "卡券包");
        BonusListActivity list = TestSupport.next(BonusListActivity.class);
        CourseSupport.waitFor(list, "新人满减券");
        open(list, "新人打折券", "8.50|折|", "全场可用", "8.50折打折券");
        open(list, "新人满减券", "10|元|", "每满50元立减", "10元满减券");
        BonusDetailActivity cash = open(list, "新人代金券", "20|元|", "满100元可使用", "20元代金券");

        TestSupport.click(cash, R.id.tv_use_now);
        CourseList2Activity courses = TestSupport.next(CourseList2Activity.class);
        CourseSupport.waitFor(courses, "精品课程");
        CourseSupport.waitFor(courses, "心电图快速判读十讲");
        CourseSupport.tap(courses.findViewById(R.id.list_course), R.id.lin_out, "心电图快速判读十讲");
        CourseDetailsActivity detail = TestSupport.next(CourseDetailsActivity.class);
        CourseSupport.waitFor(detail, "￥149.0");
        TestSupport.click(detail, R.id.tv_buy_course);
        // Buying starts the pay screen for a result, so the test builds it by hand from that
        // started intent.
        PayCourseActivity pay = Robolectric.buildActivity(PayCourseActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        // 129.00 matches 149 less 20, the face value of the cash coupon the flow started from.
        TestSupport.waitUntil("the coupon applied",
                () -> "￥129.00".equals(((TextView) pay.findViewById(R.id.tv_real_price)).getText().toString()));
    }
}
