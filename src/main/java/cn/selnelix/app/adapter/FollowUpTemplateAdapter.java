/*
 * Binds follow-up plan templates into rows of the template layout, setting only each template's
 * name and description, with no click handling on the row.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.bean.SchemaTemplateEntity;

import java.util.List;

/**
 * Every item of the plan
 */
public class FollowUpTemplateAdapter extends CommonAdapter<SchemaTemplateEntity> {

	public FollowUpTemplateAdapter(Context context, List<SchemaTemplateEntity> datas) {
		super(context, datas, R.layout.item_follow_up_template);
	}

	@Override
	public void convertView(ViewHolder holder, SchemaTemplateEntity itemData, int position) {
		// Null items are skipped without binding the row.
		if (itemData == null) {
			return;
		}

		TextView tv_follow_title = holder.getView(R.id.tv_follow_title);
		TextView tv_follow_desc = holder.getView(R.id.tv_follow_desc);
		TextView tv_follow_tips = holder.getView(R.id.tv_follow_tips);

		tv_follow_title.setText(itemData.name);
		tv_follow_desc.setText(itemData.descrption);
	}


}
