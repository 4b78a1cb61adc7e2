package cn.selnelix.app.cases;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import cn.selnelix.app.TestSupport;
import cn.selnelix.app.util.PreferenceUtil;

/** What the case tests share: the logged-in doctor's own calls to the stand-in, and list rows. */
final class CasesSupport {
    private CasesSupport() {
    }

    /** A call to the stand-in as the doctor the app is logged in as. */
    static JSONObject asMe(String api, String... keyValues) {
        // Takes the uid and token that login stored, so this only acts as the doctor after a
        // login.
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        return TestSupport.postAs(prefs.getUid(), prefs.getToken(), api, keyValues);
    }

    /** The case's patient invited by SMS (sf-create, as SandSMSActivity reports it): answers the follow-up's id (the case's dcid). */
    static int inFollowUp(int caseId) {
        // The case id travels as "xtag". The answer's value.id is the follow-up's id.
        return asMe("sf-create", "xtag", "" + caseId).getJSONObject("value").getIntValue("id");
    }

    /** A case saved for the logged-in doctor: answers its id. */
    static int newCase(String name, String diagnosis) {
        // Every case saved here has the same sex and age. Only name and diagnosis vary, and the
        // new id is read from value.id.
        return asMe("case-save", "case.id", "0", "case.name", name, "case.sex", "1", "case.age", "60",
                "case.diagnosis", diagnosis).getJSONObject("value").getIntValue("id");
    }

    /** A file uploaded as the app uploads one: answers its path on the stand-in. */
    static String upload(java.io.File f) throws java.io.IOException {
        // The part is named "file", with no media type given.
        okhttp3.RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("file", f.getName(), okhttp3.RequestBody.create(null, f)).build();
        // Try-with-resources closes the response once the body is read.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.Backend.start().baseUrl() + "api/file-upload.do").post(body).build()).execute()) {
            return com.alibaba.fastjson.JSON.parseObject(r.body().string()).getString("value");
        }
    }

    /** The row of a list showing this text, laid out as the list would. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter lay out a fresh row each time. The method
            // answers null when no row matches.
            View v = list.getAdapter().getView(i, null, list);
            if (TestSupport.texts(v).contains(text)) {
                return v;
            }
        }
        return null;
    }

    /**
     * Answers the index of the first row showing the text, or -1 when none does.
     */
    static int position(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (TestSupport.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Mine's "患者病历" entry, tapped from the main screen. */
    static void openMyCases(android.app.Activity main) {
        // The grid is reached through tab5 first.
        TestSupport.click(main, cn.selnelix.app.R.id.tab5);
        android.widget.GridView grid = (android.widget.GridView) main.findViewById(cn.selnelix.app.R.id.grid_op);
        // Every item showing "患者病历" is clicked; if none does, nothing is clicked.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (TestSupport.texts(item).contains("患者病历")) {
                item.findViewById(cn.selnelix.app.R.id.lin_out).performClick();
            }
        }
    }

    /** The activity the app started for a result has finished: its result goes back to the one that started it. */
    static void returnResult(android.app.Activity caller, android.app.Activity done) {
        TestSupport.waitUntil(done.getClass().getSimpleName() + " finished", done::isFinishing);
        // The result is handed back here, paired with an intent naming the finished activity's
        // class.
        shadowOf(caller).receiveResult(new android.content.Intent(caller, done.getClass()), shadowOf(done).getResultCode(),
                shadowOf(done).getResultIntent());
        idle();
    }

    /** A popup window's view with this id, as the user taps it. */
    static void tapInPopup(int id) {
        // Only the most recent popup window is searched.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle();
    }

    static void idle() {
        // Runs the tasks queued on the main looper; work on other threads is not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
