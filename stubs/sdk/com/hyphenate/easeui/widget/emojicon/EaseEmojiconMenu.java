// Stand-in for the EaseUI kit's EaseEmojiconMenu: a grid of the emojis of the groups the app adds, built in code.
package com.hyphenate.easeui.widget.emojicon;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;

public class EaseEmojiconMenu extends GridView {
    private final ArrayAdapter<String> adapter;

    public EaseEmojiconMenu(Context context) {
        super(context);
        setNumColumns(7);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        setAdapter(adapter);
    }

    public void addEmojiconGroup(EaseEmojiconGroupEntity group) {
        for (EaseEmojicon emojicon : group.getEmojiconList()) {
            adapter.add(emojicon.getEmojiText());
        }
    }
}
