/*
 * Shows a group's id, labelled as a consultation group when isHuizhen is true, and its
 * description, or 暂无 when that is empty. Save returns the trimmed new name as grop_name with
 * RESULT_OK. An empty name only shows a toast and keeps the page open.
 */
package cn.selnelix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.util.ToastUtil;

/**
 * 群组信息：群id、会诊说明，修改群名称后返回 grop_name
 */
public class GroupDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);
        String groupId = getIntent().getStringExtra("groupId");
        boolean isHuizhen = getIntent().getBooleanExtra("isHuizhen", false);
        String description = getIntent().getStringExtra("chat.description");
        ((TextView) getView(R.id.tv_group_id)).setText((isHuizhen ? "会诊群：" : "群组：") + groupId);
        ((TextView) getView(R.id.tv_description)).setText("群介绍：" + (TextUtils.isEmpty(description) ? "暂无" : description));
        EditText et_group_name = getView(R.id.et_group_name);
        getView(R.id.bt_save).setOnClickListener(v -> {
            // Because of the trim, input made only of spaces counts as empty.
            String name = et_group_name.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show("请输入群名称");
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("grop_name", name));
            finish();
        });
    }
}
