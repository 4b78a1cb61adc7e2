/*
 * Exercises the case details hub end to end against the server. A case with a record, tags and two
 * filled forms is set up through CasesSupport requests and opened from the doctor's case list. The
 * test then checks what the hub shows and every way it changes the case: forms, records, patient
 * details, diagnosis, follow-up links and tags. Each change is confirmed by reading the case back
 * from the server. Child screens are started by clicks, and their results are handed back with
 * CasesSupport.returnResult. A second test opens hubs before their case loads, and for a deleted
 * case, and checks that nothing crashes and that the stored tags survive.
 */
package cn.selnelix.app.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.AddCaseResActivity;
import cn.selnelix.app.activity.CaseDetailsActivity;
import cn.selnelix.app.activity.EditCaseInfoActivity;
import cn.selnelix.app.activity.EditTextActivity;
import cn.selnelix.app.activity.FileBrowseActivity;
import cn.selnelix.app.activity.FollowUpChatActivity;
import cn.selnelix.app.activity.GroupPickContactsActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.MedicationReminderActivity;
import cn.selnelix.app.activity.MyCaseActivity2;
import cn.selnelix.app.activity.ToFollowUpActivity;
import cn.selnelix.app.activity.WebViewActivity;

@RunWith(AppTestRunner.class)
public class CaseHubTest {

    /** The tag row's item at this position, bound as the list binds it. */
    private static View tag(RecyclerView tags, int position) {
        // Creates and binds a fresh holder outside the RecyclerView's layout, so an item can be
        // reached even when it is not laid out as a child. Clicks on its views run the listeners
        // the adapter sets while binding.
        RecyclerView.ViewHolder h = tags.getAdapter().createViewHolder(tags, tags.getAdapter().getItemViewType(position));
        tags.getAdapter().bindViewHolder(h, position);
        return h.itemView;
    }

    @Test
    public void theHubShowsTheCaseItsRecordsFormsAndTagsAndLinksOn() throws Exception {
        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "冯医生");
        // Saved with case.id "0", the new case's id is taken from the reply's value.id. The sex
        // code "2" is expected to show as its word in the hub.
        int caseId = CasesSupport.asMe("case-save", "case.id", "0", "case.name", "蒋丽", "case.sex", "2", "case.age", "47",
                "case.phone", "13700000047", "case.province", "广东", "case.symptom", "胸闷气短", "case.diagnosis", "心肌炎")
                .getJSONObject("value").getIntValue("id");
        String pic = CasesSupport.upload(Gallery.picture("xray.png", 0x808080));
        CasesSupport.asMe("case-resource-save", "res.caseId", "" + caseId, "res.type", "pic", "res.title", "胸片", "res.urls", pic);
        // Two comma-terminated tags; the removal loop further down deletes both.
        CasesSupport.asMe("update-case-maker", "xtag", "" + caseId, "ytag", "高危,晕厥,");
        // the form pages post what the doctor fills in
        CasesSupport.asMe("case-form-save", "xtag", "1", "ytag", "" + caseId);
        // A second filled form for the same case, so the hub lists two forms.
        CasesSupport.asMe("case-form-save", "xtag", "2", "ytag", "" + caseId);

        CasesSupport.openMyCases(main);
        MyCaseActivity2 cases = TestSupport.next(MyCaseActivity2.class);
        ListView list = (ListView) cases.findViewById(R.id.list_case);
        // The case is the doctor's only one, so it must be listed at position 0.
        TestSupport.waitUntil("the case listed", () -> CasesSupport.position(list, "蒋丽") == 0);
        list.performItemClick(CasesSupport.row(list, "蒋丽"), 0, 0);
        // Keeps the controller of the hub the click started, so the hub can be paused, stopped and
        // destroyed later to make it save tags.
        ActivityController<CaseDetailsActivity> hubShown = TestSupport.start(CaseDetailsActivity.class);
        CaseDetailsActivity hub = hubShown.get();
        TestSupport.waitUntil("the case shown", () -> TestSupport.texts(hub.findViewById(R.id.tv_follow_up_name)).contains("蒋丽"));
        String shown = TestSupport.texts(hub.getWindow().getDecorView());
        // Each expected string in turn must appear in the hub's text: the phone, the age, the word
        // for sex code 2, the province, diagnosis, symptom, the record title, a tag and the
        // add-tag chip.
        for (String s : new String[]{"13700000047", "47", "女", "广东", "心肌炎", "胸闷气短", "胸片", "高危", "+添加标签"}) {
            assertTrue(s, shown.contains(s));
        }
        ViewGroup forms = (ViewGroup) hub.findViewById(R.id.list_follow_up_form);
        TestSupport.waitUntil("the forms", () -> forms.getChildCount() == 2);
        // TestSupport.texts appears to join texts with "|", so this string fixes the two rows'
        // texts and their order.
        assertTrue(TestSupport.texts(forms).contains("第一次随访表单|删除|心血管随访表单|第二次随访表单"));

        // a filled form deleted
        forms.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.findViewById(R.id.ok_openGps).performClick();
        TestSupport.waitUntil("the form deleted", () -> forms.getChildCount() == 1);
        // The server must now list one form for the case, matching the one row left on screen.
        assertEquals(1, CasesSupport.asMe("case-form-list", "ytag", "" + caseId, "xtag", "2").getJSONArray("values").size());

        // a form to fill in, from the templates
        TestSupport.click(hub, R.id.btn_add_info);
        CasesSupport.tapInPopup(R.id.ll_add_text);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        WebViewActivity form = TestSupport.next(WebViewActivity.class);
        // The form page is addressed by template id 1 and the new case's id.
        assertTrue(form.getIntent().getExtras().toString().contains("case-form.jsp?form.id=1&case.id=" + caseId));
        // the page names the form and the case; sending its form (a navigation the WebView loads with the session) saves it
        WebView page = (WebView) form.findViewById(R.id.wv);
        String html = TestSupport.webPage(page);
        assertTrue(html, html.contains("<h3>心血管随访表单</h3><p>患者：蒋丽</p>"));
        // Builds a GET URL from the form's action and each name/value input, leaving a trailing
        // "&". For example, inputs a="x" and b="" give "action?a=x&b=&".
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(html);
        assertTrue(action.find());
        StringBuilder sent = new StringBuilder(action.group(1)).append('?');
        for (Matcher input = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(html); input.find(); ) {
            sent.append(input.group(1)).append('=').append(input.group(2)).append('&');
        }
        // The WebViewClient override is called directly, as a submitted form would call it, so the
        // app's client loads the URL with its session.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, sent.toString());
        assertTrue(TestSupport.webPage(page).contains("保存成功"));
        // Two forms again: the one left after the deletion plus the one just saved.
        assertEquals(2, CasesSupport.asMe("case-form-list", "ytag", "" + caseId, "xtag", "2").getJSONArray("values").size());

        // records: the picture record deleted, another added from the gallery
        ViewGroup pics = (ViewGroup) hub.findViewById(R.id.list_case);
        pics.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok_openGps).performClick();
        TestSupport.waitUntil("the record deleted", () -> pics.getChildCount() == 0);
        // The case's record list is empty after deleting its only picture record.
        assertEquals(0, CasesSupport.asMe("case-show", "case.id", "" + caseId).getJSONArray("values").size());
        Gallery.install();
        java.io.File ecg = Gallery.picture("ecg.png", 0x993333);
        // One image row with id, file path, size and a bucket, so the file browser finds exactly
        // one picture.
        Gallery.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID, "1", MediaStore.Images.Media.DATA,
                ecg.getAbsolutePath(), MediaStore.Images.Media.TITLE, "ecg", MediaStore.Images.Media.SIZE, (int) ecg.length(),
                MediaStore.Images.Media.BUCKET_ID, "cam", MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        TestSupport.click(hub, R.id.btn_add_info);
        CasesSupport.tapInPopup(R.id.ll_choose_photo);
        FileBrowseActivity browse = TestSupport.next(FileBrowseActivity.class);
        GridView grid = (GridView) browse.findViewById(R.id.gv_images);
        TestSupport.waitUntil("the gallery", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // The grid row is built outside layout, like tag(), and its selector is clicked to tick
        // the only image.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.isselected).performClick();
        TestSupport.click(browse, R.id.tv_ok);
        CasesSupport.returnResult(hub, browse);
        AddCaseResActivity res = TestSupport.next(AddCaseResActivity.class);
        TestSupport.type(res, R.id.et_title, "心电图");
        TestSupport.click(res, R.id.bt_save);
        CasesSupport.returnResult(hub, res);
        assertTrue(TestSupport.texts(pics).contains("心电图"));
        assertEquals("pic", CasesSupport.asMe("case-show", "case.id", "" + caseId).getJSONArray("values").getJSONObject(0).getString("type"));

        // the patient's phone edited, then the diagnosis: the phone and the province stay
        TestSupport.click(hub, R.id.tv_base_info_modify);
        // Android hands the started activity a copy of the intent's case
        android.os.Parcel copy = android.os.Parcel.obtain();
        TestSupport.started(EditCaseInfoActivity.class).writeToParcel(copy, 0);
        // The parcel must be rewound before reading, or createFromParcel starts reading at the end
        // of the written data.
        copy.setDataPosition(0);
        EditCaseInfoActivity patient = Robolectric.buildActivity(EditCaseInfoActivity.class,
                android.content.Intent.CREATOR.createFromParcel(copy)).setup().get();
        TestSupport.type(patient, R.id.et_phone, "13700000048");
        TestSupport.click(patient, R.id.bt_ok);
        CasesSupport.returnResult(hub, patient);
        TestSupport.click(hub, R.id.tv_diagnosis_modify);
        EditTextActivity diagnosis = TestSupport.next(EditTextActivity.class);
        TestSupport.type(diagnosis, R.id.et, "病毒性心肌炎");
        TestSupport.click(diagnosis, R.id.bt_ok);
        CasesSupport.returnResult(hub, diagnosis);
        // Polled because the hub saves the diagnosis asynchronously after the edit screen returns.
        TestSupport.waitUntil("the diagnosis saved", () -> "病毒性心肌炎".equals(
                CasesSupport.asMe("case-show", "case.id", "" + caseId).getJSONObject("value").getString("diagnosis")));
        JSONObject stored = CasesSupport.asMe("case-show", "case.id", "" + caseId).getJSONObject("value");
        // Joined into one value, so a single assertion shows both that the province was kept and
        // that the phone changed.
        assertEquals("广东|13700000048", stored.getString("province") + "|" + stored.getString("phone"));

        // a case not in follow-up: follow-up and reminders lead to the invitation; the chat to picking doctors
        TestSupport.click(hub, R.id.btn_to_follow_up);
        // A case with no follow-up link: follow-up leads to the invitation screen, and reminders
        // toast first and then go there too.
        TestSupport.next(ToFollowUpActivity.class);
        TestSupport.click(hub, R.id.btn_medication_reminder);
        assertEquals("请先建立随访关系", ShadowToast.getTextOfLatestToast());
        TestSupport.next(ToFollowUpActivity.class);
        TestSupport.click(hub, R.id.btn_to_chat);
        TestSupport.next(GroupPickContactsActivity.class);

        // tags: both removed from their rows, one after the other, and one added; the hub saves them as it closes
        RecyclerView tags = (RecyclerView) hub.findViewById(R.id.rcl_tags);
        // Row 0 is removed twice, since each removal moves the next tag to the front. A second of
        // looper time lets the list update between clicks.
        for (int i = 0; i < 2; i++) {
            tags.getChildAt(0).findViewById(R.id.iv_close).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        // Only the add chip is left, so both tags are gone from the screen.
        assertEquals("+添加标签|", TestSupport.texts(tags));
        // The chip is reached through a freshly bound holder rather than the laid-out child.
        tag(tags, 0).findViewById(R.id.tv_tag).performClick();
        android.app.Dialog add = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) add.findViewById(R.id.et_tag)).setText("复查");
        add.findViewById(R.id.tv_ok).performClick();
        // the patient linked meanwhile: the hub reloads the case and keeps the tags not yet saved
        shadowOf(hub).receiveResult(new android.content.Intent(hub, ToFollowUpActivity.class), android.app.Activity.RESULT_OK, null);
        okhttp3.Dispatcher calls = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // The reload has been answered once OkHttpUtils' shared client has no running or queued
        // calls.
        TestSupport.waitUntil("the case reloaded", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        CasesSupport.idle();
        // Destroying the hub saves its tags. The stored value must then be exactly the new tag:
        // the removed tags gone, and the added one kept through the reload.
        hubShown.pause().stop().destroy();
        TestSupport.waitUntil("the tags saved", () -> "复查".equals(
                CasesSupport.asMe("case-show", "case.id", "" + caseId).getJSONObject("value").getString("maker")));

        // in follow-up, the same buttons open the follow-up chat and the reminders
        int dcid = CasesSupport.inFollowUp(caseId);
        CaseDetailsActivity again = Robolectric.buildActivity(CaseDetailsActivity.class, new android.content.Intent()
                .putExtra(CaseDetailsActivity.KEY_CASE_ID, "" + caseId)).setup().get();
        TestSupport.waitUntil("the case shown", () -> TestSupport.texts(again.findViewById(R.id.tv_follow_up_name)).contains("蒋丽"));
        TestSupport.click(again, R.id.btn_to_follow_up);
        // The chat user id is "doctorcase" followed by the follow-up id. For example, id 12 gives
        // "doctorcase12".
        assertEquals("doctorcase" + dcid, TestSupport.next(FollowUpChatActivity.class).getIntent().getStringExtra("userId"));
        TestSupport.click(again, R.id.btn_medication_reminder);
        // The reminder screen gets the whole case as a Serializable extra named "case".
        assertEquals(caseId, ((cn.selnelix.app.domain.Case) TestSupport.started(MedicationReminderActivity.class)
                .getSerializableExtra("case")).getId());
    }

    @Test
    public void aHubTappedOrLeftBeforeItsCaseLoadsOrOfAMissingCaseNeitherCrashesNorWipesTheTags() {
        TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "韩医生");
        int caseId = CasesSupport.newCase("韩梅", "房颤");
        CasesSupport.asMe("update-case-maker", "xtag", "" + caseId, "ytag", "高危,");
        android.content.Intent byId = new android.content.Intent().putExtra(CaseDetailsActivity.KEY_CASE_ID, "" + caseId);
        // Created but not started, so the case request is still outstanding when the buttons are
        // tapped and when the hub is destroyed.
        ActivityController<CaseDetailsActivity> early = Robolectric.buildActivity(CaseDetailsActivity.class, byId).create();
        early.get().findViewById(R.id.btn_to_chat).performClick();
        early.get().findViewById(R.id.tv_diagnosis_modify).performClick();
        early.destroy();
        okhttp3.Dispatcher calls = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Waits until the late replies to the destroyed hub have all been handled before reading
        // the tags.
        TestSupport.waitUntil("the hub's calls answered", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // Still the stored tag, so destroying a hub with no loaded case saved no empty tag list.
        assertEquals("高危", CasesSupport.asMe("case-show", "case.id", "" + caseId).getJSONObject("value").getString("maker"));

        // the case deleted meanwhile: the hub says so, and its buttons wait for a case
        CasesSupport.asMe("case-delete", "case.id", "" + caseId);
        // The same id intent, now naming a deleted case.
        CaseDetailsActivity gone = Robolectric.buildActivity(CaseDetailsActivity.class, byId).setup().get();
        TestSupport.waitUntil("the refusal", () -> "病历不存在".equals(ShadowToast.getTextOfLatestToast()));
        // These taps must do nothing rather than crash while no case is loaded.
        TestSupport.click(gone, R.id.btn_add_info);
        TestSupport.click(gone, R.id.tv_illness_modify);
    }
}
