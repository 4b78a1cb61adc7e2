/*
 * Binds saved follow-up plan templates into rows showing name, description and creation time, each
 * with an edit icon. Tapping the icon opens ModifyPlanActivity through BaseActivity's static jump
 * helper, passing the row's template entity in a Bundle.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.BaseActivity;
import cn.selnelix.app.activity.ModifyPlanActivity;
import cn.selnelix.app.bean.SchemaTemplateEntity;

import java.util.List;

/**
 * Every item of the plan
 */
public class FollowUpItemAdapter extends CommonAdapter<SchemaTemplateEntity> {

	public FollowUpItemAdapter(Context context, List<SchemaTemplateEntity> datas) {
		super(context, datas, R.layout.item_my_follow_up);
	}

	@Override
	public void convertView(ViewHolder holder, SchemaTemplateEntity itemData, int position) {
		// Null items are skipped without binding any of the row's views.
		if (itemData == null) {
			return;
		}

		TextView tv_follow_title = holder.getView(R.id.tv_follow_title);
		TextView tv_follow_desc = holder.getView(R.id.tv_follow_desc);
		TextView tv_follow_date = holder.getView(R.id.tv_follow_date);

		ImageView iv_modify = holder.getView(R.id.iv_modify);

		tv_follow_title.setText(itemData.name);
		tv_follow_desc.setText(itemData.descrption);
		tv_follow_date.setText(itemData.creationtime);

		iv_modify.setOnClickListener((v) ->
		{
			Bundle templeteIdB = new Bundle();
			// The "templeteId" key carries the whole Parcelable entity, not only its id.
			templeteIdB.putParcelable("templeteId", itemData);
			BaseActivity.JumpActivity(ModifyPlanActivity.class, templeteIdB);
		});
	}


}
