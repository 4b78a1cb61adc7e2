/*
 * Binds follow-up plan records into list rows showing the planned date, the content and a sent or
 * unsent status, and gives each row one action button. The action depends on status: a sent record
 * is posted again to the send endpoint, and any other record is posted to the delete endpoint.
 * Both requests carry the record id under "xtag". A successful delete removes the record from the
 * adapter's data list and redraws the list, while every other reply only shows a toast.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.bean.FollowUpEntity;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.ToastUtil;
import cn.brimetec.frame.utils.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FLUpProgressAdapter extends CommonAdapter<FollowUpEntity> {
	public FLUpProgressAdapter(Context context, List<FollowUpEntity> datas) {
		super(context, datas, R.layout.item_follow_up_progress);
	}

	@Override
	public void convertView(ViewHolder holder, FollowUpEntity itemData, int position) {
		// Null items are skipped without binding any of the row's views.
		if (itemData == null) {
			return;
		}

		TextView tv_date = holder.getView(R.id.tv_date);
		TextView tv_status = holder.getView(R.id.tv_status);
		TextView tv_progress_details = holder.getView(R.id.tv_progress_details);
		Button btn_deal = holder.getView(R.id.btn_deal);

		// The planned time is formatted to a date only, with the time of day dropped by the
		// pattern.
		tv_date.setText("计划日期：" + DateUtils.getFormatedTimeStr(itemData.getApprealtime(), "yyyy-MM-dd"));
		tv_progress_details.setText(itemData.getContent());

		// status 2: already sent
		if (itemData.getStatus() == 2) {
			tv_status.setText("已发送");
			tv_status.setTextColor(getColor(R.color.base_orange2));
			btn_deal.setText("再发一遍");
		} else {
			tv_status.setText("未发送");
			tv_status.setTextColor(getColor(R.color.base_blue));
			btn_deal.setText("删除记录");
		}

		// Status is read again at click time, so the action taken matches the button label set
		// above for the same item.
		btn_deal.setOnClickListener((View v) -> {
			if (itemData.getStatus() == 2) {
				sendAgain(itemData);
			} else {
				deletePlan(itemData);
			}
		});
	}

	private void deletePlan(FollowUpEntity itemData) {
		Map<String, String> params = new HashMap<>();
		// Appending "" turns the numeric id into a string, because the request params map holds
		// only strings.
		params.put("xtag", itemData.getId() + "");

		MyHttpUtils.post("api/scheme-delete.do", params, new
				MyCommonCallBack() {
					@Override
					public void onError(Call call, Exception e, int id) {

					}

					@Override
					public void onResponse(HttpResponse response, int id) {
						if (response.isSuccess()) {
							// The entity is removed from the list that getDatas returns, and
							// notifyDataSetChanged must follow so the list view drops the row.
							getDatas().remove(itemData);
							notifyDataSetChanged();

							ToastUtil.show("删除成功");
						} else {
							ToastUtil.show(response.getMessage());
						}
					}
				});
	}

	/**
	 * Sending again leaves the list unchanged; only a toast reports the server result.
	 */
	private void sendAgain(FollowUpEntity itemData) {
		Map<String, String> params = new HashMap<>();
		params.put("xtag", itemData.getId() + "");

		MyHttpUtils.post("api/scheme-send.do", params, new
				MyCommonCallBack() {
					@Override
					public void onError(Call call, Exception e, int id) {

					}

					@Override
					public void onResponse(HttpResponse response, int id) {
						if (response.isSuccess()) {
							ToastUtil.show("发送成功");
						} else {
							ToastUtil.show(response.getMessage());
						}
					}
				});
	}
}
