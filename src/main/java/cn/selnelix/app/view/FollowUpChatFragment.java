/*
 * Builds the chat screen on the library chat fragment and adds case-record messages, video sending
 * and a title-bar button for this conversation partner's plans. The fragment is set as its own
 * helper in setUpView, so the base class calls back here for message attributes, custom rows and
 * menu clicks. The title-bar button asks the server for that partner's plans and opens either the
 * plan editor or the template picker. Messages sent through sendMessage get the sender's nick and
 * avatar URL, go out through the base class, and have their status polled every 500 ms. Once a
 * message reaches SUCCESS, it is reported to the server with a type code and either its text or
 * the last path segment of its remote file. The inner row provider gives text messages a row type
 * from their call flags or caseId, and draws case messages with ChatRowCase.
 */
package cn.selnelix.app.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.activity.BaseActivity;
import cn.selnelix.app.activity.FollowUpTemplateActivity;
import cn.selnelix.app.activity.GroupDetailsActivity;
import cn.selnelix.app.activity.ImageGridActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.ModifyPlanActivity;
import cn.selnelix.app.activity.MyCaseActivity;
import cn.selnelix.app.bean.FollowUpEntity;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.hx.DemoHelper;
import cn.selnelix.app.hx.domain.EmojiconExampleGroupData;
import cn.selnelix.app.hx.domain.RobotUser;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.Utils;
import cn.selnelix.app.widget.ChatRowCase;
import cn.brimetec.frame.utils.StringUtils;
import cn.brimetec.frame.utils.UIUtils;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.HeaderSignaturePreferenceUtil;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;
import com.hyphenate.util.EasyUtils;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FollowUpChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {

    /**
     * Input-menu item ids, matched in onExtendMenuItemClick; registerExtendMenuItem here registers
     * only ITEM_VIDEO and ITEM_CASE out of this set.
     */
    private static final int ITEM_VIDEO = 11;
    private static final int ITEM_FILE = 12;
    private static final int ITEM_VOICE_CALL = 13;
    private static final int ITEM_VIDEO_CALL = 14;
    private static final int ITEM_CASE = 15;
    private static final int ITEM_RED_PACKET = 16;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; they share numbers
     * with the item ids but are used in a different place. The case picker uses the literal 4
     * rather than one of these.
     */
    private static final int REQUEST_CODE_SELECT_VIDEO = 11;
    private static final int REQUEST_CODE_SELECT_FILE = 12;
    private static final int REQUEST_CODE_GROUP_DETAIL = 13;
    private static final int REQUEST_CODE_CONTEXT_MENU = 14;
    private static final int REQUEST_CODE_SELECT_AT_USER = 15;
    private static final int REQUEST_CODE_SEND_RED_PACKET = 16;

    /**
     * Row type numbers returned by getCustomChatRowType; MESSAGE_TYPE_CASE = 9 is the highest,
     * matching the count of 9 reported by the provider.
     */
    private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
    private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
    private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;
    private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;

    private static final int MESSAGE_TYPE_RECV_RED_PACKET = 5;
    private static final int MESSAGE_TYPE_SEND_RED_PACKET = 6;
    private static final int MESSAGE_TYPE_SEND_RED_PACKET_ACK = 7;
    private static final int MESSAGE_TYPE_RECV_RED_PACKET_ACK = 8;

    private static final int MESSAGE_TYPE_CASE = 9;

    /**
     * Set only in setUpView, for a one-to-one chat whose partner is in the robot list;
     * onSetMessageAttributes reads it to tag outgoing messages.
     */
    private boolean isRobot;
    private boolean isHuizhen;
    private String group_description;
    /**
     * Replaced in setUpView by the "caseId" fragment argument, then forwarded to the plan editor
     * and template picker under the same key.
     */
    private String caseID = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setUpView() {
        caseID = fragmentArgs.getString("caseId");
        LogUtil.d("333caseId = " + caseID);


        // Makes this instance receive the helper callbacks that the class implements: attributes,
        // row provider, details, avatar, bubble and menu events.
        setChatFragmentListener(this);
        // chatType 1 is a one-to-one chat; only there is the partner checked against the robot
        // map, and a null map leaves isRobot false.
        if (chatType == 1) {
            // 单聊时判断对方是否为机器人
            Map<String, RobotUser> robotMap = DemoHelper.getInstance().getRobotList();
            if (robotMap != null && robotMap.containsKey(toChatUsername)) {
                isRobot = true;
            }
        }
        super.setUpView();


        // Runs after super.setUpView, so it reads the title the base class set. A title starting
        // with "doctorcase" is replaced by the non-empty "user_name" argument.
        if (titleBar.getTitle().startsWith("doctorcase")) {
            String nick = fragmentArgs.getString("user_name", "");
            if (!StringUtils.isEmpty(nick)) {
                titleBar.setTitle(nick);
            }
            if (EaseUserUtils.getUserInfo(toChatUsername) != null) {
                EaseUser easeUser = EaseUserUtils.getUserInfo(toChatUsername);
                if (easeUser != null) {
                    // A cached user whose nick still equals the username gets the argument's nick
                    // and is saved again.
                    if (easeUser.getNick().equals(easeUser.getUsername())) {
                        easeUser.setNick(nick);
                        DemoHelper.getInstance().saveGroupUser(easeUser);
                    }
                }
            }

        }

        // If this chat is the only activity in its task, MainActivity is started before leaving,
        // so the user lands on the main screen instead of exiting the app.
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出聊天
                if (EasyUtils.isSingleActivity(getActivity())) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
                onBackPressed();
            }
        });
        titleBar.setRightImageResource(R.mipmap.icon_add_black);
        titleBar.setLeftImageResource(R.mipmap.return_button);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        // Maps the partner's chat username to a user id through the stored preferences, then asks
        // the server which plan screen to open.
        titleBar.setRightLayoutClickListener(v -> {
            String sfId = HeaderSignaturePreferenceUtil.getInstance(getActivity()).getUserIdFromHxUserName(toChatUsername);
            getSFPlan(sfId);
        });


        ((EaseEmojiconMenu) inputMenu.getEmojiconMenu()).addEmojiconGroup(EmojiconExampleGroupData.getData());
    }

    /**
     * 获取 随访方案列表
     *
     * @param sfId
     */
    private void getSFPlan(String sfId) {
        // Posts xtag = sfId. A success with a non-empty "values" list opens ModifyPlanActivity. A
        // success with a null or empty list opens the template picker. Any other outcome does
        // nothing.
        Map<String, String> map = new HashMap<>();
        map.put("xtag", sfId);
        MyHttpUtils.post("api/schemes-show.do", map, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                if (response.isSuccess()) {
                    List<FollowUpEntity> list = JSONObject.parseArray(response.getParam("values"), FollowUpEntity.class);
                    if (list != null && list.size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("sf_id", sfId);
                        bundle.putString("caseId", caseID);
                        BaseActivity.JumpActivity(ModifyPlanActivity.class, bundle);

                    } else {
                        jumpTemplateList(sfId);
                    }
                } else {
                    // Among failed responses, only code 201 also leads to the template picker.
                    if (Integer.parseInt(response.getCode()) == 201) {
                        jumpTemplateList(sfId);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * 带参数跳转到 模版选择页面
     *
     * @param sfId
     */
    private void jumpTemplateList(String sfId) {
        // Sends the same two keys as the ModifyPlanActivity branch, so both target screens receive
        // sf_id and caseId.
        Bundle bundle = new Bundle();
        bundle.putString("sf_id", sfId);
        bundle.putString("caseId", caseID);
        BaseActivity.JumpActivity(FollowUpTemplateActivity.class, bundle);
    }

    @Override
    protected void registerExtendMenuItem() {
        // itemIds[0] and itemIds[1] come from the base class and keep its take-picture and
        // pick-image behaviour; video and case are added with this class's own ids.
        inputMenu.registerExtendMenuItem(R.string.attach_take_pic, R.drawable.ease_chat_takepic_selector, itemIds[0], extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem(R.string.attach_picture, R.drawable.ease_chat_image_selector, itemIds[1], extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem(R.string.attach_video, R.drawable.em_chat_video_selector, ITEM_VIDEO, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem(R.string.attach_case, R.mipmap.bingli, ITEM_CASE, extendMenuItemClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super handles its own results first; this method then acts only on RESULT_OK, so
        // cancelled pickers are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("收到activityresult：" + requestCode + "resultCode:" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_AT_USER:
                    if (data != null) {
                        String username = data.getStringExtra("username");
                        inputAtUsername(username, false);
                    }
                    break;
                case REQUEST_CODE_SELECT_VIDEO:
                    if (data != null) {
                        // Reads the "dur" and "path" extras returned by ImageGridActivity. A micro
                        // thumbnail is written as a quality-100 JPEG named "thvideo" plus the
                        // current millis, and that file's path is sent along with the video.
                        int duration = data.getIntExtra("dur", 0);
                        String videoPath = data.getStringExtra("path");
                        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo"
                                + System.currentTimeMillis());
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
                            ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.close();
                            sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case REQUEST_CODE_SELECT_FILE:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // Only a non-null Uri is passed to the base sendFileByUri.
                            sendFileByUri(uri);
                        }
                    }
                    break;
                case REQUEST_CODE_GROUP_DETAIL:
                    if (data != null) {
                        // Returned from GroupDetailsActivity; only a non-empty name replaces the
                        // title.
                        String groupName = data.getStringExtra("grop_name");
                        if (!TextUtils.isEmpty(groupName)) {
                            titleBar.setTitle(groupName);
                        }
                    }
                    break;
                case REQUEST_CODE_CONTEXT_MENU:
                    break;
                // Result of MyCaseActivity, which onExtendMenuItemClick starts with request code
                // 4. The message body is fixed text, and the case's id, name, sex and age travel
                // as attributes.
                case 4:
                    if (data != null) {
                        Case caseBean = (Case) data.getSerializableExtra("case");
                        EMMessage message = EMMessage.createTxtSendMessage("一条病历", toChatUsername);
                        // chatType 2 is a group chat; without this, the message would keep the
                        // default chat type of the create call.
                        if (chatType == 2) {
                            message.setChatType(EMMessage.ChatType.GroupChat);
                        }
                        message.setAttribute("caseId", caseBean.getId());
                        message.setAttribute("name", caseBean.getName());
                        // A sex of "1" maps to the first label; any other value maps to the
                        // second.
                        message.setAttribute("sex", caseBean.getSex().equals("1") ? "男" : "女");
                        message.setAttribute("age", caseBean.getAge());
                        // Goes through this class's sendMessage override, so the case message is
                        // also tagged with nick and avatar and reported to the server.
                        sendMessage(message);
                        LogUtil.i("发送了一条病历消息：" + message.toString());
                        messageList.refreshSelectLast();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // Adds the robot flag only in robot chats; other messages get no extra attribute here.
        if (isRobot) {
            //设置消息extension
            message.setAttribute("em_robot_message", isRobot);
        }
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new CustomChatRowProvider();
    }

    @Override
    public void onEnterToChatDetails() {
        // Only group chats open details. A group missing from the local group manager shows a
        // toast. The result returns as REQUEST_CODE_GROUP_DETAIL, which may update the title.
        if (chatType == 2) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            if (group == null) {
                Toast.makeText(getActivity(), R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
                return;
            }
            startActivityForResult(
                    (new Intent(getActivity(), GroupDetailsActivity.class).putExtra("groupId", toChatUsername).putExtra("isHuizhen", isHuizhen).putExtra("chat.description", group_description)),
                    REQUEST_CODE_GROUP_DETAIL);
        }
    }

    @Override
    public void onAvatarClick(String username) {
        //头像点击事件
    }

    @Override
    public void onAvatarLongClick(String username) {
        //头像长按事件
    }

    /**
     * Returning false means the click is not handled here.
     */
    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        //消息框点击事件，demo这里不做覆盖，如需覆盖，return true
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        //消息框长按
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        super.onCmdMessageReceived(messages);
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        // Every branch returns false, so no click is reported as consumed. ITEM_CASE starts
        // MyCaseActivity in SEND_CASE mode with request code 4.
        switch (itemId) {
            case ITEM_VIDEO:
                Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
                break;
            case ITEM_FILE: //文件
                selectFileFromLocal();
                break;
            case ITEM_VOICE_CALL:
                // startVoiceCall and startVideoCall have empty bodies in this class, so these two
                // branches do nothing unless a subclass overrides them.
                startVoiceCall();
                break;
            case ITEM_VIDEO_CALL:
                startVideoCall();
                break;
            case ITEM_CASE:
                startActivityForResult(new Intent(getActivity(), MyCaseActivity.class).putExtra("type", MyCaseActivity.SEND_CASE), 4);
                break;
        }
        return false;
    }

    protected void selectFileFromLocal() {
        Intent intent = null;
        // Below API 19, any openable file type can be picked. From API 19 on, the picker lists
        // images from external media. Either way, the result arrives as REQUEST_CODE_SELECT_FILE.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
    }

    /**
     * 重写父类 往后台发消息的方法
     *
     * @param message
     */
    @Override
    protected void sendMessage(EMMessage message) {
        //扩展消息
        message.setAttribute("nick", MyApplication.getInstance().getCurrentUser().getName());
        // Both attributes are set before the base send, so they travel with the message.
        // getCurrentUser must be non-null here.
        message.setAttribute("header", Utils.getHeaderUrl(MyApplication.getInstance().getCurrentUser().getId()));
        super.sendMessage(message);
        // Starts status polling after the base send, so the server is notified only once delivery
        // is confirmed.
        postMessage(message);
    }


    /**
     * 这里采用递归 保证数据已经发送成功
     *
     * @param message
     */
    private void postMessage(EMMessage message) {
        // Each run checks the status after 500 ms. SUCCESS triggers exactly one server report.
        // Otherwise a new check is scheduled, unless the status is FAIL and the fragment is no
        // longer added. Example: INPROGRESS at 0.5 s and 1.0 s, then SUCCESS at 1.5 s, gives a
        // single report after about 1.5 s.
        UIUtils.postDelayed(() -> {
            LogUtil.d("sendMessage ->>> message.status = " + message.status());
            if (EMMessage.Status.SUCCESS == message.status()) {
                noticeServer(message);
            } else if (EMMessage.Status.FAIL != message.status() || isAdded()) {
                postMessage(message);
            }
        }, 500);
    }

    private void noticeServer(EMMessage message) {
        // 所有发送的消息在此统一通知后台
        LogUtil.d("toChatUsername = " + toChatUsername);
        LogUtil.d("message.getUserName() = " + message.getUserName());
        LogUtil.d("message.getTo() = " + message.getTo());
        LogUtil.d("message.getFrom() = " + message.getFrom());
        LogUtil.d("message.status() = " + message.status());
        Map<String, String> params = new HashMap<>();
        // xtag is the chat partner's username and method is always "1". The keys added next depend
        // on the message type.
        params.put("xtag", toChatUsername);
        params.put("method", "1");

        // ytag codes are TXT 1, IMAGE 2, VOICE 3 and VIDEO 4. Any other type, such as a file or
        // location, is posted with only xtag and method.
        if (message.getType() == EMMessage.Type.TXT) {
            EMTextMessageBody body = (EMTextMessageBody) message.getBody();
            params.put("ytag", "1");
            params.put("ztag", body.getMessage());
        } else if (message.getType() == EMMessage.Type.IMAGE) {
            EMImageMessageBody body = (EMImageMessageBody) message.getBody();
            String remoteUrl = body.getRemoteUrl();
            // Keeps the text after the last slash. For example, ".../chatfiles/ab-12" gives
            // "ab-12". A URL with no slash gives lastIndexOf -1, then index 0, so the whole URL is
            // kept.
            String uuid = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
            LogUtil.d("image-->> uuid = " + uuid);
            params.put("ytag", "2");
            params.put("ztag", uuid);
            // fext is fixed per type (jpg, mp4, amr) and does not come from the file itself;
            // fsecret is the body's secret.
            params.put("fext", "jpg");
            params.put("fsecret", body.getSecret());
            LogUtil.d("Image》》》》getCustomChatRow entity", "remoteUrl:" + remoteUrl + ",getFileName:" + body.getFileName()
                    + ",getThumbnailUrl:" + body.getThumbnailUrl());
        } else if (message.getType() == EMMessage.Type.VIDEO) {
            EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();
            String remoteUrl = body.getRemoteUrl();
            String uuid = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
            LogUtil.d("video-->> uuid = " + uuid);
            params.put("ytag", "4");
            params.put("ztag", uuid);
            params.put("fext", "mp4");
            params.put("fsecret", body.getSecret());
            LogUtil.d("video 》》》》》getCustomChatRow entity", "remoteUrl:" + body.getRemoteUrl() + ",getDuration:"
                    + body.getDuration() + ",getFileName:" + body.getFileName()
                    + ",getVideoFileLength:" + body.getVideoFileLength()
                    + ",getLocalThumb:" + body.getLocalThumb() + ",getThumbnailUrl:"
                    + body.getThumbnailUrl());
        } else if (message.getType() == EMMessage.Type.VOICE) {
            EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
            String remoteUrl = body.getRemoteUrl();
            String uuid = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
            LogUtil.d("voice-->> uuid = " + uuid);
            params.put("ytag", "3");
            params.put("ztag", uuid);
            params.put("fext", "amr");
            params.put("fsecret", body.getSecret());
            LogUtil.d("voice 》》》 getCustomChatRow entity", "remoteUrl:" + body.getRemoteUrl() + ",getLength:"
                    + body.getLength() + ",getVideoFileLength:" + body.getFileName()
                    + ",getLocalUrl:" + body.getLocalUrl());
        }
        // The server reply is only logged, and errors are dropped, so a failed report is not
        // retried.
        MyHttpUtils.post("api/save-sf-message.do", params, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                LogUtil.d("发送成功");
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    protected void startVoiceCall() {
    }

    protected void startVideoCall() {
    }

    private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            // Matches the highest type constant, 9.
            return 9;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            // Only text messages get a custom type, checked in the order voice call, video call,
            // then a non-zero int "caseId". Every other message returns 0.
            if (message.getType() == EMMessage.Type.TXT) {
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL;
                } else if (message.getBooleanAttribute("is_video_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL : MESSAGE_TYPE_SENT_VIDEO_CALL;
                } else  if (message.getIntAttribute("caseId", 0) != 0) {
                    return MESSAGE_TYPE_CASE;
                }
            }

            return 0;
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            try {

                // Picks ChatRowCase when "caseId" read as a string is non-empty. An exception from
                // the read or from building the row is printed, and the method falls through to
                // return null.
                if (!TextUtils.isEmpty(message.getStringAttribute("caseId", ""))) {
                    return new ChatRowCase(getActivity(), message, position, adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            LogUtil.i("chat", "message:" + message + "position:" + position);
            return null;
        }

    }
}
