package cn.selnelix.app.community;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSONObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.view.DiscussionFragment;

/** What the community tests share: the discussion tab and its pages, and calls as the logged-in doctor. */
final class CommunitySupport {
    private CommunitySupport() {
    }

    /** A call to the stand-in with the logged-in doctor's session. */
    static JSONObject asMe(String api, String... keyValues) {
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        // The uid and token are read from the app's preferences at call time, so the call acts as
        // whoever logged in last in the app.
        return TestSupport.postAs(prefs.getUid(), prefs.getToken(), api, keyValues);
    }

    /** Main's discussion tab, opened by its tab button. */
    static DiscussionFragment discussion(MainActivity main) {
        // The tab is clicked first so the fragment is there; with none, this fails.
        TestSupport.click(main, R.id.tab1);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscussionFragment) return (DiscussionFragment) f;
        }
        throw new AssertionError("no discussion tab");
    }

    /** A pull on the first refresh layout under the view, as the user's swipe from the top or the bottom ends; waits for the list's answer. */
    static void pull(View v, SwipyRefreshLayoutDirection direction) {
        SwipyRefreshLayout layout = find(v, SwipyRefreshLayout.class);
        try {
            java.lang.reflect.Field field = SwipyRefreshLayout.class.getDeclaredField("mListener");
            field.setAccessible(true);
            // Set first because the wait below ends when it turns false; without it the wait could
            // pass before the list answered.
            layout.setRefreshing(true);
            ((SwipyRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh(direction);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        TestSupport.waitUntil("the list's answer", () -> !layout.isRefreshing());
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first, the view itself first; null when nothing matches.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts of a list's rows as its adapter makes them, else what the page shows (its "no data" text). */
    static String rows(View v) {
        // Each row is built fresh from the adapter, so rows off screen count too.
        if (v instanceof AbsListView) {
            AbsListView list = (AbsListView) v;
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                out.append(TestSupport.texts(list.getAdapter().getView(i, null, list)));
            }
            return out.toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String rows = rows(((ViewGroup) v).getChildAt(i));
                // The first child with any text wins, so text found earlier in the tree hides what
                // comes later.
                if (!rows.isEmpty()) return rows;
            }
        }
        return TestSupport.texts(v);
    }

    /** One of the board's four lists: 0 newest, 1 hottest, 2 mine, 3 commented by me. */
    static View list(DiscussionFragment f, int i) {
        try {
            java.lang.reflect.Field field = DiscussionFragment.class.getDeclaredField("refreshList");
            field.setAccessible(true);
            // The index must follow the order of the board's refreshList; the cast is unchecked.
            return ((List<View>) field.get(f)).get(i);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The rows of one of the board's lists, once they show the text. */
    static String page(DiscussionFragment f, int i, String waitFor) {
        return shows(list(f, i), waitFor);
    }

    /** The rows of a list under the view, once they show the text. */
    static String shows(View v, String waitFor) {
        TestSupport.waitUntil(waitFor, () -> rows(v).contains(waitFor));
        // The rows are read again after the wait, so the text returned may have grown since the
        // check.
        return rows(v);
    }
}
