/*
 * Reuses AddTagDialog with its own layout and a fixed hint text. All behaviour comes from the
 * parent class.
 */
package cn.selnelix.app.widget;

import android.content.Context;

import cn.selnelix.app.R;

/**
 * 另存为随访模板：输入模板名称
 */
public class SaveFollowUpDialog extends AddTagDialog {

    public SaveFollowUpDialog(Context context) {
        super(context, R.layout.dialog_save_follow_up, "请输入模板名称");
    }
}
