/*
 * Checks one-to-one chat with doctor501 on the Hyphenate chat SDK: opening it from a profile,
 * sending text and a picture, receiving messages, unread counts and the conversation list.
 * Incoming messages are built as received messages and handed to the SDK's chat manager, so the
 * test needs no second device. While the chat is in front, received messages are read at once.
 * After it is paused, new ones stay unread and show as a count in the inbox row until the chat is
 * opened again. The second test recreates each screen and checks that its container holds one
 * child.
 */
package cn.selnelix.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.EaseChatInputMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.ChatActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.NewFriendsMsgActivity;
import cn.selnelix.app.activity.UserInfoActivity;
import cn.selnelix.app.util.UrlTools;
import cn.selnelix.app.view.MainCollageFragment;

@RunWith(AppTestRunner.class)
public class ChatTest {

    /**
     * Searches depth-first for a Button whose text equals text, returning the first match in child
     * order, or null if there is none.
     */
    static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button found = button(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The chat server's part: a message from doctor 501 reaches this device. */
    private static void from501(EMMessage.Type type, Object body) {
        // createReceiveMessage builds an incoming message, so receive delivers it as though it
        // came from the server.
        EMMessage message = EMMessage.createReceiveMessage(type);
        message.setFrom("doctor501");
        message.setTo(EMClient.getInstance().getCurrentUser());
        // A TXT body must be a String; any other type gets an image body, and then body must be a
        // File.
        message.addBody(type == EMMessage.Type.TXT ? new EMTextMessageBody((String) body) : new EMImageMessageBody((File) body));
        EMClient.getInstance().chatManager().receive(message);
    }

    @Test
    public void aChatFromADoctorsProfileSendsAndReceivesTextAndPicturesAndTheConversationListShowsItWithItsUnreadCount() throws IOException {
        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "陶医生");
        UrlTools.processAction("app://doctor?id=501");
        UserInfoActivity profile = TestSupport.next(UserInfoActivity.class);
        // The profile loads asynchronously, so the test waits for its name before using the send
        // button.
        TestSupport.waitUntil("the profile", () -> TestSupport.texts(profile.getWindow().getDecorView()).contains("王建国"));
        TestSupport.click(profile, R.id.bt_send);
        ChatActivity chat = TestSupport.next(ChatActivity.class);
        View screen = chat.getWindow().getDecorView();
        ListView messages = CommunitySupport.find(screen, ListView.class);

        CommunitySupport.find(screen, EditText.class).setText("王主任您好，想请教一个房颤病例");
        button(screen, "发送").performClick();
        CommunitySupport.shows(messages, "王主任您好，想请教一个房颤病例");

        // An 8x8 PNG written to disk gives the picker result a readable image file.
        File picture = new File(chat.getCacheDir(), "ecg.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        button(screen, "+").performClick();
        EaseChatInputMenu menu = CommunitySupport.find(screen, EaseChatInputMenu.class);
        // The input menu's last child is the grid of extra actions that the "+" button opens.
        GridView extend = (GridView) menu.getChildAt(menu.getChildCount() - 1);
        assertEquals("拍照|图片|", CommunitySupport.rows(extend));
        // Item 1 is the picture option, which starts an ACTION_PICK for a result.
        extend.performItemClick(null, 1, 1);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning the file's URI as the pick result makes the chat send the picture as the
        // second message.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        from501(EMMessage.Type.TXT, "请把心电图发给我看看");
        from501(EMMessage.Type.IMAGE, picture);
        CommunitySupport.shows(messages, "请把心电图发给我看看");
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("doctor501", EMConversation.EMConversationType.Chat, false);
        // Two sent and then two received messages give the order text, image, text, image.
        assertEquals("[TXT, IMAGE, TXT, IMAGE]", conversation.getAllMessages().stream().map(EMMessage::getType).collect(java.util.stream.Collectors.toList()).toString());
        assertEquals(4, messages.getAdapter().getCount());
        assertEquals(0, conversation.getUnreadMsgCount());

        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing the chat takes it out of the foreground, so the next two messages stay unread.
        instrumentation.callActivityOnPause(chat);
        from501(EMMessage.Type.TXT, "收到，明天门诊见");
        from501(EMMessage.Type.TXT, "记得带上动态心电图");
        ((MainCollageFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainCollageFragment).findFirst().get()).turn2news();
        NewFriendsMsgActivity inbox = TestSupport.next(NewFriendsMsgActivity.class);
        ListView conversations = CommunitySupport.find(inbox.findViewById(R.id.container), ListView.class);
        // The row shows the conversation id with the unread count of 2.
        String row = CommunitySupport.shows(conversations, "doctor501 (2)");
        // The same row carries the latest message's text.
        assertTrue(row, row.contains("记得带上动态心电图"));
        conversations.performItemClick(null, 0, 0);
        ChatActivity again = TestSupport.next(ChatActivity.class);
        assertEquals("doctor501", again.getIntent().getStringExtra("userId"));
        // Opening the conversation again clears its unread count.
        assertEquals(0, conversation.getUnreadMsgCount());
    }

    @Test
    public void aRecreatedChatOrInboxShowsItsScreenOnce() {
        TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "卫医生");
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", "doctor501")).setup();
        chat.recreate();
        // Recreating the activity must not add a second copy of the chat screen to the container.
        assertEquals(1, ((ViewGroup) chat.get().findViewById(R.id.container)).getChildCount());
        ActivityController<NewFriendsMsgActivity> inbox = Robolectric.buildActivity(NewFriendsMsgActivity.class).setup();
        inbox.recreate();
        assertEquals(1, ((ViewGroup) inbox.get().findViewById(R.id.container)).getChildCount());
    }
}
