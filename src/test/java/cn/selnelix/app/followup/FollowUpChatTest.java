/*
 * Drives the follow-up chat between a doctor and a patient, using FollowUpSupport for cases and
 * the server. The first test sends text, a picture, a voice clip and a video. Each sent message
 * must be reported for the case with its kind number and file details. Four messages received from
 * the patient must be shown but not reported. The conversation is then reopened from the chat list
 * to follow the title bar's plus into the plan screens. The second test sends a case card through
 * the input menu and opens the case from its row.
 */
package cn.selnelix.app.followup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.AddCaseActivity;
import cn.selnelix.app.activity.CaseDetailsActivity;
import cn.selnelix.app.activity.FollowUpChatActivity;
import cn.selnelix.app.activity.FollowUpChatListActivity;
import cn.selnelix.app.activity.FollowUpTemplateActivity;
import cn.selnelix.app.activity.ImageGridActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.ModifyPlanActivity;
import cn.selnelix.app.activity.MyCaseActivity;
import cn.selnelix.app.widget.ChatRowCase;

@RunWith(AppTestRunner.class)
public class FollowUpChatTest {

    /**
     * Searches the tree depth first, checking a view before its children, and returns the first
     * view of the class whose text equals the given text when one is given. It returns null when
     * nothing matches. Text is read through a TextView cast, so a text filter only suits TextView
     * classes.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> cls, String text) {
        if (cls.isInstance(v) && (text == null || text.equals(String.valueOf(((android.widget.TextView) v).getText())))) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The title bar's "+" (right side): the patient's plan. */
    static void tapPlus(Activity chat) {
        // The title bar's second child is its right-side button.
        find(chat.getWindow().getDecorView(), EaseTitleBar.class, null).getChildAt(1).performClick();
        // The condition is already true, so this goes through TestSupport.waitUntil once and
        // returns.
        TestSupport.waitUntil("the click", () -> true);
    }

    /** Taps an item of the input menu's extend grid (below its bar, talk button and emoji grid). */
    private static void extendItem(Activity chat, int position) {
        EaseChatInputMenu menu = find(chat.getWindow().getDecorView(), EaseChatInputMenu.class, null);
        // Child 3 of the input menu is the extend grid.
        GridView grid = (GridView) menu.getChildAt(3);
        // The item view comes from the adapter and is clicked by position, with the position
        // doubling as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * Writes a zero-filled file of the given size into the activity's cache folder, overwriting
     * any file of that name.
     */
    private static File file(Activity a, String name, int size) throws IOException {
        File f = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /**
     * Runs half a second of main-thread work before each check until exactly count messages are
     * reported for the case, then reads the list again to return it.
     */
    private static List<JSONObject> reported(int dcid, int count) {
        TestSupport.waitUntil(count + " messages reported", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return FollowUpSupport.reported(dcid).size() == count;
        });
        return FollowUpSupport.reported(dcid);
    }

    /**
     * Builds an incoming message from the patient to the logged-in user, carrying one body of the
     * given type.
     */
    private static EMMessage fromPatient(String patient, EMMessage.Type type, EMMessageBody body) {
        EMMessage m = EMMessage.createReceiveMessage(type);
        m.setFrom(patient);
        m.setTo(EMClient.getInstance().getCurrentUser());
        m.addBody(body);
        return m;
    }

    @Test
    public void fromTheCaseHubTheDoctorChatsWithThePatientInFourKindsAndEachSentOneIsReported() throws IOException {
        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "周医生");
        JSONObject c = FollowUpSupport.newCase("郑芳", true);
        int dcid = c.getIntValue("dcid");
        // The patient's chat id is doctorcase followed by the case's dcid, and the chat screen
        // must get it as userId.
        String patient = "doctorcase" + dcid;
        TestSupport.click(FollowUpSupport.openCaseHub(main, "郑芳").get(), R.id.btn_to_follow_up);
        FollowUpChatActivity chat = TestSupport.next(FollowUpChatActivity.class);
        assertEquals(patient, chat.getIntent().getStringExtra("userId"));
        View screen = chat.getWindow().getDecorView();
        assertTrue(TestSupport.texts(find(screen, EaseTitleBar.class, null)).contains("郑芳"));

        find(screen, EditText.class, null).setText("您好，术后感觉如何？");
        find(screen, Button.class, "发送").performClick();
        // Text is reported with ytag 1 and the text itself in ztag.
        assertEquals("1", reported(dcid, 1).get(0).getString("ytag"));
        assertEquals("您好，术后感觉如何？", reported(dcid, 1).get(0).getString("ztag"));

        // Extend item 1 opens the system picker, and handing back a file picture sends it as an
        // image.
        extendItem(chat, 1);
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = file(chat, "wound.jpg", 64);
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        JSONObject picture = reported(dcid, 2).get(1);
        // A picture is reported as ytag 2, with its file name in ztag and jpg in fext.
        assertEquals("2|wound.jpg|jpg", picture.getString("ytag") + "|" + picture.getString("ztag") + "|" + picture.getString("fext"));

        Button talk = find(screen, Button.class, "按住说话");
        // The talk button is held for three seconds of virtual time before release, so a voice
        // clip of some length is sent.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        JSONObject voice = reported(dcid, 3).get(2);
        // Voice is reported as ytag 3 with fext amr and a file name ending in .amr.
        assertEquals("3|amr", voice.getString("ytag") + "|" + voice.getString("fext"));
        assertTrue(voice.getString("ztag").endsWith(".amr"));

        // Extend item 2 opens ImageGridActivity, and its result carries the video's path and
        // length in seconds.
        extendItem(chat, 2);
        Intent grid = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), grid.getComponent().getClassName());
        File video = file(chat, "walk.mp4", 256);
        // The shadow retriever gets a 64 by 48 size, a 12000 ms duration and a frame at 6000000
        // microseconds (six seconds in), so the file can be measured and a frame read from it.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 6000000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(chat).receiveResult(grid, Activity.RESULT_OK, new Intent().putExtra("dur", 12).putExtra("path", video.getAbsolutePath()));
        JSONObject clip = reported(dcid, 4).get(3);
        // Video is reported as ytag 4 with its file name and mp4.
        assertEquals("4|walk.mp4|mp4", clip.getString("ytag") + "|" + clip.getString("ztag") + "|" + clip.getString("fext"));

        // Four messages, one of each kind, arrive from the patient.
        EMClient.getInstance().chatManager().receive(fromPatient(patient, EMMessage.Type.TXT, new EMTextMessageBody("好多了，谢谢医生")));
        EMClient.getInstance().chatManager().receive(fromPatient(patient, EMMessage.Type.IMAGE, new EMImageMessageBody(photo)));
        EMClient.getInstance().chatManager().receive(fromPatient(patient, EMMessage.Type.VOICE, new EMVoiceMessageBody(file(chat, "a.amr", 32), 2)));
        EMClient.getInstance().chatManager().receive(fromPatient(patient, EMMessage.Type.VIDEO,
                new EMVideoMessageBody(video.getAbsolutePath(), "", 12, video.length())));
        ListView messages = find(find(screen, EaseChatMessageList.class, null), ListView.class, null);
        // Four sent plus four received make eight rows, so the patient's text is at position 4.
        TestSupport.waitUntil("eight messages shown", () -> messages.getAdapter().getCount() == 8);
        assertTrue(TestSupport.texts(messages.getAdapter().getView(4, null, messages)).contains("好多了，谢谢医生"));
        assertEquals("what the patient sent is not reported", 4, FollowUpSupport.reported(dcid).size());

        // mine's 随访会话 opens the conversation with its case: "+" leads to the template choice, then to the plan
        FollowUpSupport.tapMineEntry(main, "随访会话");
        FollowUpChatListActivity list = TestSupport.next(FollowUpChatListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.list_chat);
        // The row shows [视频], and the last message exchanged was the patient's video.
        assertTrue(TestSupport.texts(rows.getAdapter().getView(0, null, rows)).contains("[视频]"));
        rows.performItemClick(null, 0, 0);
        FollowUpChatActivity fromList = TestSupport.next(FollowUpChatActivity.class);
        assertEquals(patient, fromList.getIntent().getStringExtra("userId"));
        assertEquals(c.getString("id"), fromList.getIntent().getStringExtra("caseId"));
        // With no plan saved yet, the plus leads to the template choice.
        tapPlus(fromList);
        assertFalse(TestSupport.next(FollowUpTemplateActivity.class).isFinishing());
        // A plan is saved for the case directly through the server, after which the same plus
        // leads to ModifyPlanActivity.
        FollowUpSupport.call("schemes-save", "xtag", "" + dcid, "ytag", "3", "ztag", "2030-1-15",
                "sl[0].abtype", "2", "sl[0].days", "14", "sl[0].content", "复查心电图");
        tapPlus(fromList);
        TestSupport.next(ModifyPlanActivity.class);
    }

    @Test
    public void aCasePickedThroughThePlusIsSentAndItsRowOpensTheCase() {
        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "韩医生");
        JSONObject c = FollowUpSupport.newCase("韩梅", true);
        TestSupport.click(FollowUpSupport.openCaseHub(main, "韩梅").get(), R.id.btn_to_follow_up);
        FollowUpChatActivity chat = TestSupport.next(FollowUpChatActivity.class);

        // Extend item 3 starts MyCaseActivity for a result, in its case-sending mode.
        extendItem(chat, 3);
        Intent started = TestSupport.started(MyCaseActivity.class);
        assertEquals(MyCaseActivity.SEND_CASE, started.getIntExtra("type", -1));
        MyCaseActivity picker = Robolectric.buildActivity(MyCaseActivity.class, started).setup().get();
        // The picker's right button opens case creation, and its list must still load the one case
        // made above.
        TestSupport.click(picker, R.id.iv_right);
        TestSupport.next(AddCaseActivity.class);
        ListView cases = (ListView) picker.findViewById(R.id.list_all_notice);
        TestSupport.waitUntil("my cases", () -> cases.getAdapter() != null && cases.getAdapter().getCount() == 1);
        cases.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are passed back to the chat, which then sends the
        // case card.
        shadowOf(chat).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        int dcid = c.getIntValue("dcid");
        // A case card is reported as ytag 1, with 一条病历 in ztag.
        assertEquals("1|一条病历", reported(dcid, 1).get(0).getString("ytag") + "|" + reported(dcid, 1).get(0).getString("ztag"));
        ListView messages = find(find(chat.getWindow().getDecorView(), EaseChatMessageList.class, null), ListView.class, null);
        TestSupport.waitUntil("the case sent", () -> messages.getAdapter().getCount() == 1);
        View row = messages.getAdapter().getView(0, null, messages);
        assertTrue(row instanceof ChatRowCase);
        // The card row shows the patient's name followed by sex and age.
        assertTrue(TestSupport.texts(row), TestSupport.texts(row).contains("韩梅|女  58岁|"));
        ((View) row.findViewById(R.id.tv_case_name).getParent().getParent()).performClick();
        // Clicking the card, two levels above its name view, must start CaseDetailsActivity with
        // the case's id.
        assertEquals(c.getString("id"), TestSupport.started(CaseDetailsActivity.class).getStringExtra(CaseDetailsActivity.KEY_CASE_ID));
    }
}
