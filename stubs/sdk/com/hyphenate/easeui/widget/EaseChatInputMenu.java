// Stand-in for the EaseUI kit's EaseChatInputMenu, built in code: an emoji button, the text box, a "+" button that opens
// the extend menu (items the app registers), a send button that hands the text to the chat, and a press-to-talk button
// that records a voice clip (AMR, in the chat's voice directory) while held.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EaseChatInputMenu extends LinearLayout {
    private final EditText editText;
    private final EaseEmojiconMenu emojiconMenu;
    private final GridView extendMenu;
    private final List<ExtendItem> extendItems = new ArrayList<>();
    private final BaseAdapter extendAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return extendItems.size();
        }

        @Override
        public ExtendItem getItem(int position) {
            return extendItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView != null ? (TextView) convertView : new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(getItem(position).nameRes);
            view.setCompoundDrawablesWithIntrinsicBounds(0, getItem(position).drawableRes, 0, 0);
            return view;
        }
    };
    private ChatInputMenuListener listener;
    private VoiceRecordedListener voiceListener;
    private MediaRecorder recorder;
    private File voiceFile;
    private long recordStart;

    public EaseChatInputMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button face = button("☺");
        bar.addView(face);
        editText = new EditText(context);
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button more = button("+");
        bar.addView(more);
        Button send = button("发送");
        bar.addView(send);
        Button talk = button("按住说话");
        talk.setOnTouchListener((v, event) -> pressToTalk(event));
        addView(talk, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(bar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int menuHeight = (int) (200 * getResources().getDisplayMetrics().density);
        emojiconMenu = new EaseEmojiconMenu(context);
        emojiconMenu.setVisibility(GONE);
        emojiconMenu.setOnItemClickListener((parent, view, position, id) -> insertText((String) parent.getItemAtPosition(position)));
        addView(emojiconMenu, LayoutParams.MATCH_PARENT, menuHeight);
        extendMenu = new GridView(context);
        extendMenu.setNumColumns(4);
        extendMenu.setVisibility(GONE);
        extendMenu.setAdapter(extendAdapter);
        extendMenu.setOnItemClickListener((parent, view, position, id) -> {
            ExtendItem item = extendItems.get(position);
            item.listener.onClick(item.itemId, view);
        });
        addView(extendMenu, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        face.setOnClickListener(v -> toggle(emojiconMenu, extendMenu));
        more.setOnClickListener(v -> toggle(extendMenu, emojiconMenu));
        send.setOnClickListener(v -> {
            String content = editText.getText().toString();
            if (!TextUtils.isEmpty(content) && listener != null) {
                editText.setText("");
                listener.onSendMessage(content);
            }
        });
    }

    /** Down starts recording; up sends the clip (one second at least); cancel drops it. */
    private boolean pressToTalk(MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                voiceFile = new File(PathUtil.getInstance().getVoicePath(), EMClient.getInstance().getCurrentUser() + System.currentTimeMillis() + ".amr");
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(voiceFile.getAbsolutePath());
                recorder.prepare();
                recorder.start();
                recordStart = SystemClock.uptimeMillis();
            } else if (recorder != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                recorder.stop();
                recorder.release();
                recorder = null;
                int seconds = (int) ((SystemClock.uptimeMillis() - recordStart) / 1000);
                if (event.getAction() == MotionEvent.ACTION_UP && seconds > 0 && voiceListener != null) {
                    voiceListener.onVoiceRecorded(voiceFile.getAbsolutePath(), seconds);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (IOException | RuntimeException e) {
            recorder = null;
            Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    private Button button(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        return button;
    }

    private void toggle(View shown, View hidden) {
        shown.setVisibility(shown.getVisibility() == VISIBLE ? GONE : VISIBLE);
        hidden.setVisibility(GONE);
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
        extendItems.add(new ExtendItem(nameRes, drawableRes, itemId, listener));
        extendAdapter.notifyDataSetChanged();
    }

    public EaseEmojiconMenu getEmojiconMenu() {
        return emojiconMenu;
    }

    public void insertText(String text) {
        editText.getText().insert(editText.getSelectionStart(), text);
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public void setVoiceRecordedListener(VoiceRecordedListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    public interface VoiceRecordedListener {
        void onVoiceRecorded(String filePath, int seconds);
    }

    public interface ChatInputMenuListener {
        void onSendMessage(String content);
    }

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    private static class ExtendItem {
        final int nameRes;
        final int drawableRes;
        final int itemId;
        final EaseChatExtendMenuItemClickListener listener;

        ExtendItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
            this.nameRes = nameRes;
            this.drawableRes = drawableRes;
            this.itemId = itemId;
            this.listener = listener;
        }
    }
}
