/*
 * Drives the contact flow for a freshly registered doctor. A search on the add-contact screen
 * sends a friend request. An invitation delivered through the chat client's contact manager then
 * shows up in the new-friends inbox, and accepting it puts the sender into the helper's contact
 * list. The same AddContactActivity instance serves both searches, so the second search runs on a
 * screen that has already sent one request.
 */
package cn.selnelix.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.AddContactActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.NewFriendsMsgActivity;
import cn.selnelix.app.hx.DemoHelper;
import cn.selnelix.app.view.MainCollageFragment;

@RunWith(AppTestRunner.class)
public class ContactsTest {

    /** Searches doctors on the add-contact screen and taps 添加 on the one found. */
    private static void searchAndAdd(AddContactActivity add, String key, String name) {
        TestSupport.type(add, R.id.edit_note, key);
        TestSupport.click(add, R.id.search);
        ViewGroup found = (ViewGroup) add.findViewById(R.id.ll_user);
        // The search answers later than the click, so the wait polls the row texts for the
        // expected name before anything is counted.
        TestSupport.waitUntil(name, () -> TestSupport.texts(found).contains(name));
        // Exactly one row must match, which keeps the tap at index 0 on the intended doctor rather
        // than on whichever row comes first.
        assertEquals(1, found.getChildCount());
        found.getChildAt(0).findViewById(R.id.indicator).performClick();
    }

    @Test
    public void aDoctorFoundBySearchGetsAFriendRequestAndAnAcceptedRequestMakesAContact() {
        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "褚医生");
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        searchAndAdd(add, "王建", "王建国");
        TestSupport.waitUntil("the request sent", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Sending only records an outgoing request with its greeting, so the contact list must
        // still lack the user until the other side accepts.
        assertEquals("请求加您为好友", EMClient.getInstance().contactManager().sentRequests().get("doctor501"));
        assertFalse(DemoHelper.getInstance().getContactList().containsKey("doctor501"));

        EMClient.getInstance().contactManager().deliverInvitation("doctor503", "我是陈立新，想加您为好友");
        ((MainCollageFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainCollageFragment).findFirst().get()).turn2news();
        NewFriendsMsgActivity inbox = TestSupport.next(NewFriendsMsgActivity.class);
        ViewGroup requests = (ViewGroup) inbox.findViewById(R.id.ll_requests);
        // The expected value is the bar-separated text of the one request row: sender, message and
        // the accept button's label.
        assertEquals("doctor503：我是陈立新，想加您为好友|同意|", TestSupport.texts(requests));
        requests.getChildAt(0).findViewById(R.id.indicator).performClick();
        // Accepting removes the request row, so an empty list is the signal that the accept has
        // finished before the contact list is checked.
        TestSupport.waitUntil("the request accepted", () -> requests.getChildCount() == 0);
        assertTrue(DemoHelper.getInstance().getContactList().containsKey("doctor503"));

        // Searching by phone number for the contact just accepted must not send a request; it must
        // open a dialog, whose text is read from its decor view.
        searchAndAdd(add, "13800000503", "陈立新");
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("|此用户已是你的好友|"));
    }
}
