/*
 * Walks one course purchase through each route the payment screen offers. Coupons and codes lower
 * the price, Alipay ends unpaid, WeChat is missing, WeChat's entry screen rebroadcasts each
 * answer, and a code makes the order free. The detail screen and the last pay intent are kept in
 * fields. Each buy call therefore opens a fresh payment screen from the same detail screen, and a
 * result can later be handed back for that intent.
 */
package cn.selnelix.app.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.CourseDetailsActivity;
import cn.selnelix.app.activity.CourseList2Activity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.PayCourseActivity;
import cn.selnelix.app.wxapi.WXPayEntryActivity;

@RunWith(AppTestRunner.class)
public class PurchaseTest {
    /**
     * Set once in the test, and used by buy to start each payment screen.
     */
    private CourseDetailsActivity detail;
    /**
     * The pay intent from the latest buy, needed to return a result to the detail screen.
     */
    private Intent toPay;

    /**
     * Taps buy, keeps the started intent and builds the payment screen from it. It then waits
     * until the coupon area is shown, so coupons can be tapped as soon as it returns.
     */
    private PayCourseActivity buy() {
        TestSupport.click(detail, R.id.tv_buy_course);
        toPay = shadowOf(detail).getNextStartedActivityForResult().intent;
        PayCourseActivity pay = Robolectric.buildActivity(PayCourseActivity.class, toPay).setup().get();
        TestSupport.waitUntil("the coupons", () -> pay.findViewById(R.id.lin_bonus_area).isShown());
        return pay;
    }

    /**
     * Polls until the shown real price equals the given text exactly, decimals included, so ￥149.0
     * and ￥129.00 are told apart.
     */
    private static void realPrice(PayCourseActivity pay, String price) {
        TestSupport.waitUntil(price, () -> price.equals(((TextView) pay.findViewById(R.id.tv_real_price)).getText().toString()));
    }

    @Test
    public void couponsAndCodesLowerThePriceAlipayStaysUnpaidWeChatAnswersAreHandedOnAndAFreeOrderBuysTheCourse() {
        MainActivity main = CourseSupport.courseTab();
        TestSupport.click(main, R.id.tv_best_more);
        CourseList2Activity list = TestSupport.next(CourseList2Activity.class);
        CourseSupport.waitFor(list, "心电图快速判读十讲");
        CourseSupport.tap(list.findViewById(R.id.list_course), R.id.lin_out, "心电图快速判读十讲");
        detail = TestSupport.next(CourseDetailsActivity.class);
        CourseSupport.waitFor(detail, "￥149.0");

        PayCourseActivity pay = buy();
        realPrice(pay, "￥149.0");
        CourseSupport.tap(pay.findViewById(R.id.list_bonus), R.id.constrain_out, "新人代金券");
        // Choosing the coupon brings the price from 149.0 to 129.00.
        realPrice(pay, "￥129.00");
        TestSupport.type(pay, R.id.et_bonus_code, "XL2024WRONG1");
        TestSupport.waitUntil("the refusal", () -> "优惠码无效".equals(ShadowToast.getTextOfLatestToast()));
        // A valid code typed in lower case is accepted and takes the price from 129.00 to 99.00.
        TestSupport.type(pay, R.id.et_bonus_code, "xl2024ecg030");
        realPrice(pay, "￥99.00");
        TestSupport.click(pay, R.id.rl_alipay);
        TestSupport.click(pay, R.id.btn_sure_pay);
        TestSupport.waitUntil("Alipay's answer", pay::isFinishing);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        // The Alipay route is expected to end cancelled, with the screen finishing on
        // PAY_RESULT_CANCLE.
        assertEquals(PayCourseActivity.PAY_RESULT_CANCLE, shadowOf(pay).getResultCode());

        pay = buy();
        TestSupport.click(pay, R.id.rl_wechat_pay);
        TestSupport.click(pay, R.id.btn_sure_pay);
        PayCourseActivity wechat = pay;
        TestSupport.waitUntil("WeChat's absence", wechat::isFinishing);
        assertEquals("您没有安装微信，请安装后再试哦~", ShadowToast.getTextOfLatestToast());
        // Each WeChat answer (success, common error, user cancel) goes to WXPayEntryActivity. It
        // must rebroadcast the answer under PayCourseActivity's action with the same code in
        // payResult. The default of 99 makes a missing extra fail.
        for (int errCode : new int[]{BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_COMM, BaseResp.ErrCode.ERR_USER_CANCEL}) {
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            CourseSupport.weChatAnswers(WXPayEntryActivity.class, resp);
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            Intent last = sent.get(sent.size() - 1);
            assertEquals("cn.selnelix.app.activity.PayCourseActivity", last.getAction());
            assertEquals(errCode, last.getIntExtra("payResult", 99));
        }
        // A cancelled result must leave the course shown as not bought.
        shadowOf(detail).receiveResult(toPay, PayCourseActivity.PAY_RESULT_CANCLE, null);
        assertFalse(detail.findViewById(R.id.tv_bought_course).isShown());

        pay = buy();
        // This code brings the price to 0.0, and the payment-method area is hidden.
        TestSupport.type(pay, R.id.et_bonus_code, "XL2024GIFT01");
        realPrice(pay, "￥0.0");
        assertFalse(pay.findViewById(R.id.lin_pay_area).isShown());
        TestSupport.click(pay, R.id.btn_sure_pay);
        PayCourseActivity free = pay;
        TestSupport.waitUntil("the free order", free::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The free order's own result code is handed back to the detail screen. That screen must
        // then show the course as bought and hide the not-bought area.
        shadowOf(detail).receiveResult(toPay, shadowOf(pay).getResultCode(), null);
        TestSupport.waitUntil("the bought course", () -> detail.findViewById(R.id.tv_bought_course).isShown());
        assertTrue(detail.findViewById(R.id.lin_no_bought).getVisibility() != android.view.View.VISIBLE);
    }
}
