/*
 * Shows the contacts from DemoHelper as a multiple-choice list of nicknames. Confirm returns the
 * Hyphenate user names of the checked rows as a String array under newmembers. With nothing
 * checked it only shows a toast.
 */
package cn.selnelix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.selnelix.app.R;
import cn.selnelix.app.hx.DemoHelper;
import cn.selnelix.app.util.ToastUtil;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人加入会诊群，返回所选的环信用户名 newmembers
 */
public class GroupPickContactsActivity extends BaseActivity {
    private ListView list_contacts;
    /**
     * Parallel to the nicknames built in the same loop, so list position i is the user name at
     * index i.
     */
    private List<String> usernames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_pick_contacts);
        list_contacts = getView(R.id.list_contacts);
        List<String> nicks = new ArrayList<>();
        for (EaseUser user : DemoHelper.getInstance().getContactList().values()) {
            usernames.add(user.getUsername());
            nicks.add(user.getNick());
        }
        list_contacts.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, nicks));
        getView(R.id.tv_no_data).setVisibility(usernames.isEmpty() ? View.VISIBLE : View.GONE);
        getView(R.id.tv_ok).setOnClickListener(v -> save());
    }

    private void save() {
        List<String> members = new ArrayList<>();
        // Positions that were never checked are absent and read as false. Example: checking rows 0
        // and 2 of three returns those two user names, in list order.
        SparseBooleanArray checked = list_contacts.getCheckedItemPositions();
        for (int i = 0; i < usernames.size(); i++) {
            if (checked.get(i)) {
                members.add(usernames.get(i));
            }
        }
        if (members.isEmpty()) {
            ToastUtil.show("请选择联系人");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("newmembers", members.toArray(new String[0])));
        finish();
    }
}
