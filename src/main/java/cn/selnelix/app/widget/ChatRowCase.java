/*
 * Chat row for a message that carries case data in string attributes, built by overriding the base
 * row's hooks. It inflates its layout into the bubble and fills a name line and a "sex  age岁" line
 * from the name, sex and age attributes. Tapping the bubble opens CaseDetailsActivity with the
 * caseId attribute.
 */
package cn.selnelix.app.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.CaseDetailsActivity;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * 聊天中的病历消息：显示患者姓名、性别、年龄，点击打开病历详情
 */
public class ChatRowCase extends EaseChatRow {
    private TextView tv_case_name;
    private TextView tv_case_info;

    public ChatRowCase(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.row_chat_case, bubbleLayout);
    }

    @Override
    protected void onFindViewById() {
        tv_case_name = (TextView) findViewById(R.id.tv_case_name);
        tv_case_info = (TextView) findViewById(R.id.tv_case_info);
    }

    @Override
    protected void onSetUpView() {
        tv_case_name.setText(message.getStringAttribute("name", ""));
        // Missing attributes default to empty strings, so a message without them shows only the
        // spaces and the 岁 suffix.
        tv_case_info.setText(message.getStringAttribute("sex", "") + "  " + message.getStringAttribute("age", "") + "岁");
    }

    @Override
    protected void onBubbleClick() {
        context.startActivity(new Intent(context, CaseDetailsActivity.class)
                .putExtra(CaseDetailsActivity.KEY_CASE_ID, message.getStringAttribute("caseId", "")));
    }
}
