/*
 * Invites two patients into follow-up from their case hubs, one by SMS and one through the
 * doctor's QR code. Each path runs hub → ToFollowUpActivity → invitation screen. Results are then
 * handed back with FollowUpSupport.backTo, so each waiting screen finishes in turn. After each
 * invitation, hubOpensTheChat checks that the hub's follow-up button now starts the chat with that
 * patient, and the case list finally marks both cases as in follow-up.
 */
package cn.selnelix.app.followup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.CaseDetailsActivity;
import cn.selnelix.app.activity.DoctorQRCodeActivity;
import cn.selnelix.app.activity.FollowUpChatActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.MyCaseActivity2;
import cn.selnelix.app.activity.SandSMSActivity;
import cn.selnelix.app.activity.ToFollowUpActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(AppTestRunner.class)
public class InviteTest {

    /** Back on the hub after an invitation: it reloads the case, and its follow-up button then opens the chat with the patient. */
    private static void hubOpensTheChat(ActivityController<CaseDetailsActivity> hub, Activity invite, int caseId) {
        // Handing back the invite screen's result resumes the hub, which reloads the case.
        FollowUpSupport.backTo(hub, invite);
        // The chat's userId is "doctorcase" followed by the case's dcid; for example, dcid 15
        // gives "doctorcase15".
        String patient = "doctorcase" + FollowUpSupport.call("case-base-show", "xtag", "" + caseId).getJSONObject("value").getIntValue("dcid");
        // The click is repeated inside the wait because the hub reloads asynchronously. Clicks
        // made before the reload lands may start some other screen, and those intents are rejected
        // here.
        TestSupport.waitUntil("the hub showing the follow-up", () -> {
            TestSupport.click(hub.get(), R.id.btn_to_follow_up);
            // getNextStartedActivity takes the intent off the queue, so each poll sees either a
            // new intent or null.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i != null && FollowUpChatActivity.class.getName().equals(i.getComponent().getClassName())
                    && patient.equals(i.getStringExtra("userId"));
        });
    }

    @Test
    public void fromTheCaseHubAPatientIsInvitedBySmsOrWeChatQrAndIsThenInFollowUp() throws IOException {
        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "冯医生");
        // Both cases start outside follow-up, so the hub's button opens the invitation choices
        // rather than the chat.
        JSONObject byText = FollowUpSupport.newCase("林平", false);
        JSONObject byQr = FollowUpSupport.newCase("韩梅", false);

        ActivityController<CaseDetailsActivity> hub = FollowUpSupport.openCaseHub(main, "林平");
        TestSupport.click(hub.get(), R.id.btn_to_follow_up);
        ActivityController<ToFollowUpActivity> ways = TestSupport.start(ToFollowUpActivity.class);
        // The choices screen shows the case's diagnosis, as saved by newCase.
        assertTrue(TestSupport.texts(ways.get().getWindow().getDecorView()).contains("冠心病"));
        TestSupport.click(ways.get(), R.id.lin_phone_add);
        SandSMSActivity sms = TestSupport.start(SandSMSActivity.class).get();
        TestSupport.waitUntil("the invitation text", () -> TestSupport.texts(sms.findViewById(R.id.et_sms_content)).contains("林平您好"));
        TestSupport.click(sms, R.id.btn_send_sms);
        // Sending hands off to the system SMS app: ACTION_SENDTO to the case's phone, with a body
        // that carries 随访码 followed by the case id.
        Intent smsApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, smsApp.getAction());
        assertEquals("smsto:13912345678", smsApp.getDataString());
        assertTrue(smsApp.getStringExtra("sms_body").contains("随访码" + byText.getString("id")));
        // Returning RESULT_OK, as if the SMS app came back, is what makes the screen create the
        // follow-up and finish.
        shadowOf(sms).receiveResult(smsApp, Activity.RESULT_OK, null);
        TestSupport.waitUntil("the follow-up made", sms::isFinishing);
        // The SMS screen's result is handed on, and the choices screen finishes in turn.
        FollowUpSupport.backTo(ways, sms);
        assertTrue(ways.get().isFinishing());
        hubOpensTheChat(hub, ways.get(), byText.getIntValue("id"));

        hub = FollowUpSupport.openCaseHub(main, "韩梅");
        TestSupport.click(hub.get(), R.id.btn_to_follow_up);
        ways = TestSupport.start(ToFollowUpActivity.class);
        TestSupport.click(ways.get(), R.id.lin_wechat2_add);
        DoctorQRCodeActivity qr = TestSupport.start(DoctorQRCodeActivity.class).get();
        TestSupport.waitUntil("the doctor's QR code", () -> TestSupport.texts(qr.findViewById(R.id.tv_doctor_name)).contains("冯医生"));
        // The screen only shows the doctor's name, so the code is requested through the API with
        // type 1. Its URL must then answer with a PNG image.
        JSONObject code = FollowUpSupport.call("create-qrcode", "xtag", byQr.getString("id"), "type", "1").getJSONObject("value");
        // try-with-resources closes the OkHttp response and its body.
        try (Response png = new OkHttpClient().newCall(new Request.Builder().url(code.getString("qrcode")).build()).execute()) {
            assertEquals("image/png", png.header("Content-Type"));
        }
        TestSupport.click(qr, R.id.bt_return);
        FollowUpSupport.backTo(ways, qr);
        assertTrue(ways.get().isFinishing());
        hubOpensTheChat(hub, ways.get(), byQr.getIntValue("id"));

        FollowUpSupport.tapMineEntry(main, "患者病历");
        ListView list = (ListView) TestSupport.next(MyCaseActivity2.class).findViewById(R.id.list_case);
        // The new doctor owns exactly these two cases.
        TestSupport.waitUntil("my cases", () -> list.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            // A visible tv_is_meet badge marks a case as in follow-up.
            assertEquals("both in follow-up", View.VISIBLE, list.getAdapter().getView(i, null, list).findViewById(R.id.tv_is_meet).getVisibility());
        }
    }
}
