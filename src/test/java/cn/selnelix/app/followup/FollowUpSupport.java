package cn.selnelix.app.followup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Backend;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.CaseDetailsActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.MyCaseActivity2;
import cn.selnelix.app.util.PreferenceUtil;

/** What the follow-up tests share: mine's entries, the logged-in doctor's own calls to the stand-in, and dialog buttons. */
final class FollowUpSupport {
    /**
     * Only static helpers; never instantiated.
     */
    private FollowUpSupport() {
    }

    /** Opens mine and taps the grid entry with this title. */
    static void tapMineEntry(MainActivity main, String title) {
        TestSupport.click(main, R.id.tab5);
        GridView grid = (GridView) main.findViewById(R.id.grid_op);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            // An entry matches only if its whole text is the title, since texts appends "|".
            if (TestSupport.texts(item).equals(title + "|")) {
                item.findViewById(R.id.lin_out).performClick();
                return;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    /** A call to the stand-in as the logged-in doctor (a test's own setup or check). */
    static JSONObject call(String api, String... keyValues) {
        PreferenceUtil p = PreferenceUtil.getInstance();
        return TestSupport.postAs(p.getUid(), p.getToken(), api, keyValues);
    }

    /** Clicks a view of the dialog shown last. */
    static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // The condition is always true, so this only gives the click's queued work one pass of
        // waitUntil.
        TestSupport.waitUntil("the click's effect", () -> true);
    }

    /** A case saved for the logged-in doctor; with inFollowUp, the patient joined by SMS too. Answers the case as the stand-in keeps it. */
    static JSONObject newCase(String name, boolean inFollowUp) {
        JSONObject c = call("case-save", "case.id", "0", "case.name", name, "case.sex", "2", "case.age", "58", "case.phone", "13912345678",
                "case.diagnosis", "冠心病").getJSONObject("value");
        if (inFollowUp) {
            // Only a case put into follow-up here has the dcid the plan and chat screens use.
            call("sf-create", "xtag", c.getString("id"));
        }
        // Read back from the backend so the answer carries the fields added after the save, such
        // as dcid.
        return call("case-base-show", "xtag", c.getString("id")).getJSONObject("value");
    }

    /** Mine → 患者病历 → the case: its hub, once loaded. */
    static ActivityController<CaseDetailsActivity> openCaseHub(MainActivity main, String name) {
        tapMineEntry(main, "患者病历");
        MyCaseActivity2 cases = TestSupport.next(MyCaseActivity2.class);
        ListView list = (ListView) cases.findViewById(R.id.list_case);
        TestSupport.waitUntil("my cases", () -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (TestSupport.texts(list.getAdapter().getView(i, null, list)).contains(name)) {
                // List positions count the header views. Every row containing the name is clicked,
                // so case names must differ within one doctor.
                list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
            }
        }
        ActivityController<CaseDetailsActivity> hub = TestSupport.start(CaseDetailsActivity.class);
        TestSupport.waitUntil("the case", () -> TestSupport.texts(hub.get().getWindow().getDecorView()).contains(name));
        return hub;
    }

    /** Taps 前 then 后 of the first plan item: only 后 stays checked. */
    static void beforeThenAfter(View items) {
        RadioButton before = (RadioButton) items.findViewById(R.id.rb_before);
        RadioButton after = (RadioButton) items.findViewById(R.id.rb_after);
        before.performClick();
        after.performClick();
        // Both checks matter: 后 must be checked and 前 must have been cleared by it.
        if (before.isChecked() || !after.isChecked()) {
            throw new AssertionError("前 and 后 checked: " + before.isChecked() + ", " + after.isChecked());
        }
    }

    /** Back from a finished activity to the one that started it for a result: the result is handed back and it resumes. */
    static void backTo(ActivityController<?> previous, Activity done) {
        // The caller is paused while the result is delivered and resumed after it, as when a real
        // result comes back.
        previous.pause();
        // The finished activity's own intent serves as the request intent that receiveResult
        // matches.
        shadowOf(previous.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        previous.resume();
    }

    /** The messages the stand-in holds as reported for this follow-up (the sent plan items among them), oldest first. */
    static List<JSONObject> reported(int sfId) {
        // Reads the backend directly rather than through an app call.
        return JSON.parseArray(Backend.start().followUpMessages(sfId), JSONObject.class);
    }
}
