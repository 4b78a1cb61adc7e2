package cn.selnelix.app.followup;

import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadows.ShadowDialog;

import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.util.PreferenceUtil;

/** What the follow-up tests share: mine's entries, the logged-in doctor's own calls to the stand-in, and dialog buttons. */
final class FollowUpSupport {
    private FollowUpSupport() {
    }

    /** Opens mine and taps the grid entry with this title. */
    static void tapMineEntry(MainActivity main, String title) {
        TestSupport.click(main, R.id.tab5);
        GridView grid = (GridView) main.findViewById(R.id.grid_op);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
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
        TestSupport.waitUntil("the click's effect", () -> true);
    }
}
