/*
 * Covers the group chat screens. First, a group text message is handed to the chat manager as if
 * it had been received. The public rooms list must then show the group with its unread count and
 * open ChatActivity on the group's id. GroupDetailsActivity is built directly with its extras to
 * test renaming. After one contact is made, GroupPickContactsActivity must return the checked ids.
 * Each step builds its own activity, so the steps share only the logged-in session and the chat
 * client's state.
 */
package cn.selnelix.app.community;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.ChatActivity;
import cn.selnelix.app.activity.GroupDetailsActivity;
import cn.selnelix.app.activity.GroupPickContactsActivity;
import cn.selnelix.app.activity.PublicChatRoomsActivity;
import cn.selnelix.app.hx.DemoHelper;

@RunWith(AppTestRunner.class)
public class GroupsTest {

    @Test
    public void aGroupsChatOpensFromTheChatRoomsItsDetailsRenameItAndPickedContactsJoinIt() throws Exception {
        TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "蒋医生");
        // A received TXT message marked GroupChat and addressed to the group id is what puts the
        // group into the rooms list, with "(1)" after the id for the one unread message.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setFrom("doctor502");
        message.setTo("group1001");
        message.addBody(new EMTextMessageBody("会诊时间定在周三下午"));
        EMClient.getInstance().chatManager().receive(message);

        PublicChatRoomsActivity rooms = Robolectric.buildActivity(PublicChatRoomsActivity.class).setup().get();
        ListView list = CommunitySupport.find(rooms.findViewById(R.id.fl), ListView.class);
        assertEquals("group1001 (1)|会诊时间定在周三下午|", CommunitySupport.shows(list, "group1001"));
        // performItemClick with a null view at position 0 runs the list's click handler for the
        // first row.
        list.performItemClick(null, 0, 0);
        Intent chat = TestSupport.next(ChatActivity.class).getIntent();
        assertEquals("group1001", chat.getStringExtra("userId"));
        // The test expects 2 as the chat type for a group; the default of 0 makes a missing extra
        // fail the check.
        assertEquals(2, chat.getIntExtra("chatType", 0));

        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, new Intent()
                .putExtra("groupId", "group1001").putExtra("isHuizhen", true).putExtra("chat.description", "房颤患者会诊")).setup().get();
        assertEquals("会诊群：group1001|群介绍：房颤患者会诊|", TestSupport.texts(details.findViewById(R.id.tv_group_id))
                + TestSupport.texts(details.findViewById(R.id.tv_description)));
        // Saving with an empty name must be refused with a toast. Only after a name is typed does
        // the screen set RESULT_OK, with the name under the "grop_name" key.
        TestSupport.click(details, R.id.bt_save);
        assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
        TestSupport.type(details, R.id.et_group_name, "房颤会诊群");
        TestSupport.click(details, R.id.bt_save);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertEquals("房颤会诊群", shadowOf(details).getResultIntent().getStringExtra("grop_name"));

        EMClient.getInstance().contactManager().deliverInvitation("doctor503", "加个好友");
        EMClient.getInstance().contactManager().acceptInvitation("doctor503");
        // The invitation is accepted directly on the contact manager, and the helper's stored
        // invitations are cleared before the picker is built. The picker must then list exactly
        // one row.
        DemoHelper.getInstance().getInvitations().clear();
        GroupPickContactsActivity pick = Robolectric.buildActivity(GroupPickContactsActivity.class).setup().get();
        ListView contacts = (ListView) pick.findViewById(R.id.list_contacts);
        assertEquals("doctor503|", CommunitySupport.rows(contacts));
        // Confirming with nothing checked must be refused. Once row 0 is checked, confirming
        // returns its id in the newmembers string array.
        TestSupport.click(pick, R.id.tv_ok);
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        contacts.setItemChecked(0, true);
        TestSupport.click(pick, R.id.tv_ok);
        assertArrayEquals(new String[]{"doctor503"}, shadowOf(pick).getResultIntent().getStringArrayExtra("newmembers"));
    }
}
