/*
 * Binds editable follow-up plan rows to a list layout: each row shows when a reminder fires
 * relative to a visit event, as a count and a unit before or after that event, plus free text and
 * a delete button. convertView wires the views for one entity, setDayByUnit turns the stored day
 * count into a count/unit pair, and showTimeSelect lets the user pick a new pair. Every new day
 * value passes through checkDays, which writes it back only if the resulting send time is later
 * than the adapter's creation time. Row views carry state in tags (wheel selections, the owning
 * entity, the text watcher), which must be reset on each rebind because rows are reused.
 */
package cn.selnelix.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.bean.FollowUpEntity;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.widget.ShowDoubleSelectDialog;
import cn.selnelix.app.widget.ShowOpenGPSDialog;
import cn.brimetec.frame.utils.StringUtils;
import cn.brimetec.frame.utils.ToastUtil;
import cn.brimetec.frame.utils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FollowUpAdapter extends CommonAdapter<FollowUpEntity> {

	private boolean                  enable      = true;//隐藏新增和删除
	private List<String>             timeUnit;
	private List<String>             dayColums;
	private long                     baseTime    = System
			.currentTimeMillis();//当前时间戳。派送时间不能早于当前时间
	/**
	 * When true, deleteFollowUp removes rows locally without calling the server.
	 */
	private boolean                  isTemplate  = false;
	/**
	 * Shown on every row, but only when non-empty.
	 */
	private String                   doctorInfo;

	public void setTemplate(boolean template) {
		isTemplate = template;
	}

	/**
	 * 设置计划编辑 和 新增权限
	 *
	 * @param enable
	 */
	public void setModiyEnable(boolean enable) {
		this.enable = enable;
		// Rebinding recomputes each row's editability and delete-button visibility from the new
		// flag.
		notifyDataSetChanged();
	}

	/**
	 * 设置医生信息
	 *
	 * @param doctorInfo
	 */
	public void setDoctorInfo(String doctorInfo) {
		this.doctorInfo = doctorInfo;
	}

	public FollowUpAdapter(Context context, List<FollowUpEntity> datas) {
		super(context, datas, R.layout.item_follow_up_details);

		// Index order matters: 0 day, 1 week, 2 month, 3 year matches getdividerNum and the
		// multipliers in showTimeSelect.
		timeUnit = Arrays.asList(new String[] {"天", "周", "月", "年"});
		dayColums = new ArrayList<>();
		// Count wheel entries "1" to "30", so wheel position p means count p + 1.
		for (int i = 0; i < 30; i++) {
			dayColums.add(String.valueOf(i + 1));
		}
	}

	@Override
	public void convertView(ViewHolder holder, FollowUpEntity itemData, int
			position) {
		if (itemData == null) {
			return;
		}

		TextView tvatwhat = holder.getView(R.id.tv_at_what);
		RadioButton before = holder.getView(R.id.rb_before);
		RadioButton after = holder.getView(R.id.rb_after);

		TextView daynum = holder.getView(R.id.et_day_num);
		TextView daydes = holder.getView(R.id.tv_time_unit);
		TextView drInfo = holder.getView(R.id.tv_doctor_info);
		EditText desc = holder.getView(R.id.et_follow_up_details);
		ImageView delete = holder.getView(R.id.iv_delete);

		// status 2: already notified, no longer editable
		boolean modify = enable && itemData.getStatus() != 2;
		tvatwhat.setText(getTagetStr(itemData.getTimetype()));

		// A locked row shows only the radio button that was chosen; an editable row shows both.
		before.setVisibility(modify?View.VISIBLE:itemData.getAbtype()==1?View.VISIBLE:View.GONE);
		after.setVisibility(modify?View.VISIBLE:itemData.getAbtype()==2?View.VISIBLE:View.GONE);

		if (modify) {
			daynum.setOnClickListener((v) ->
			{
				showTimeSelect(daynum, daydes, itemData);
			});
		}
		// Also disables clicks on a reused row that still has a listener from an editable item.
		daynum.setClickable(modify);

		setDayByUnit(daynum, daydes, itemData);

		LogUtil.d("before itemData.getAbtype() = " + itemData.getAbtype());
		before.setOnCheckedChangeListener(null);// 复用的条目还带着上一条计划的监听
		after.setOnCheckedChangeListener(null);
		// The listeners are detached before these programmatic setChecked calls and attached only
		// afterwards, so binding never fires checkDays with a tip. Abtype 0 is treated as before
		// and written back to the entity as 1.
		switch (itemData.getAbtype()) {
			case 1:
				before.setChecked(true);
				after.setChecked(false);
				break;
			case 2:
				before.setChecked(false);
				after.setChecked(true);
				break;
			case 0:
				itemData.setAbtype(1);
				before.setChecked(true);
				after.setChecked(false);
				break;
		}

		setCheckListener(after, before, daynum, itemData);
		LogUtil.d("after itemData.getAbtype() = " + itemData.getAbtype());

		// Silent check: if the stored days still give a future send time they are written back
		// unchanged, otherwise nothing happens.
		checkDays(itemData.getDays(), daynum, false, itemData);

		if (!StringUtils.isEmpty(this.doctorInfo)) {
			drInfo.setText(this.doctorInfo);
		}

		desc.removeTextChangedListener((TextWatcher) desc.getTag());// 复用的条目还带着上一条计划的监听
		// The old watcher is removed first, so this setText cannot overwrite the previous item's
		// content.
		desc.setText(itemData.getContent());
		desc.setEnabled(modify);
		setContentListener(desc, itemData);

		// Hidden when editing is off, when the plan was already notified (status 2) or when it is
		// the last remaining row.
		delete.setVisibility(this.enable ? (itemData.getStatus() == 2 || getCount() <= 1 ? View.GONE : View
				.VISIBLE) : View.GONE);
		delete.setOnClickListener((v) -> {
			new ShowOpenGPSDialog(false).showOpenGPSDialog(mContext, 0,
					"确定删除这条计划吗？", "确定", "取消", new ShowOpenGPSDialog
							.InterFaceMyClickListner() {
						@Override
						public void myCancleClick(AlertDialog alertDialog) {
							alertDialog.dismiss();
						}

						@Override
						public void myOkClick(AlertDialog alertDialog) {
							deleteFollowUp(itemData, alertDialog);
						}
					});
		});
	}

	/**
	 * Converts itemData.days into the count and unit shown on the row and stores both as wheel
	 * beans in the view tags for the picker.
	 */
	private void setDayByUnit(TextView daynum, TextView daydes, FollowUpEntity
			itemData) {
		int days = itemData.getDays();

		String dayStr = "";
		String desStr = "";

		Object desobj = daydes.getTag();
		Object numobj = daynum.getTag();
		ShowDoubleSelectDialog.WheelDataBean des;
		ShowDoubleSelectDialog.WheelDataBean nums;
		int position;

		if (desobj != null && desobj instanceof ShowDoubleSelectDialog
				.WheelDataBean & numobj != null && numobj instanceof
				ShowDoubleSelectDialog.WheelDataBean && daynum.getTag(R.id.et_day_num) == itemData) {
			des = (ShowDoubleSelectDialog.WheelDataBean) desobj;
			nums = (ShowDoubleSelectDialog.WheelDataBean) numobj;

			int temp = days / getdividerNum(des.getPosition());
			nums.setPosition(temp - 1);
			dayStr = String.valueOf(temp);
			desStr = timeUnit.get(des.getPosition());
		} else {
			nums = new ShowDoubleSelectDialog.WheelDataBean();
			nums.setDataList(dayColums);

			des = new ShowDoubleSelectDialog.WheelDataBean();
			des.setDataList(timeUnit);

			// Under 30 days: multiples of 7 show as weeks (21 becomes 3 weeks), everything else as
			// days. Zero shows "0" days at position 0.
			if (days >= 0 && days < 30) {
				if (days > 0 && days % 7 == 0) {
					int temp = days / 7;
					nums.setPosition(temp - 1);
					dayStr = String.valueOf(temp);

					des.setPosition(1);
					desStr = timeUnit.get(1);
				} else {
					position = days > 0 ? days - 1 : days;
					nums.setPosition(position);
					dayStr = String.valueOf(days);

					des.setPosition(0);
					desStr = timeUnit.get(0);
				}
			} else if (days <= 30 * 365) {
				// Exact multiples of 365 above 365 become years, e.g. 730 becomes 2 years. 365
				// itself falls through: 365 % 30 = 5, 365 / 7 = 52 > 30, so it shows as 12 months.
				if (days % (365) == 0 && days > 365) {
					//年
					position = days / (365);

					nums.setPosition(position - 1);
					dayStr = String.valueOf(position);

					des.setPosition(3);
					desStr = timeUnit.get(3);
				} else if (days % (30) == 0) {
					//月
					position = days / 30;
					// More than 30 months falls back to whole years, e.g. 990 days is 33 months,
					// so 990 / 365 = 2 years.
					if (position > 30) {
						int temp = days / (365);
						nums.setPosition(temp - 1);
						dayStr = String.valueOf(temp);

						des.setPosition(3);
						desStr = timeUnit.get(3);
					} else {
						nums.setPosition(position - 1);
						dayStr = String.valueOf(position);

						des.setPosition(2);
						desStr = timeUnit.get(2);
					}
				} else {
					// Other values are truncated to whole weeks, e.g. 45 days shows as 6 weeks; if
					// that exceeds 30 it tries months, then years.
					position = days / 7;
					if (position > 30) {
						position = days / 30;
						if (position > 30) {
							int temp = days /
									(365);
							nums.setPosition(temp - 1);
							dayStr = String.valueOf(temp);

							des.setPosition(3);
							desStr = timeUnit.get(3);
						} else {
							nums.setPosition(position - 1);
							dayStr = String.valueOf(position);

							des.setPosition(2);
							desStr = timeUnit.get(2);
						}
					} else {
						nums.setPosition(position - 1);
						dayStr = String.valueOf(position);

						des.setPosition(1);
						desStr = timeUnit.get(1);
					}
				}
			} else {
				// Above 30 years the value is clamped to 30 * 365 and shown as 30 years; notified
				// plans keep their stored value.
				if (itemData.getStatus() != 2) {
					itemData.setDays(30 * 365);
				}

				nums.setPosition(29);
				dayStr = String.valueOf(30);

				des.setPosition(3);
				desStr = timeUnit.get(3);
			}
		}

		daydes.setText(desStr);
		des.setSelectStr(desStr);
		daydes.setTag(des);

		daynum.setText(dayStr);
		nums.setSelectStr(dayStr);
		daynum.setTag(nums);
		daynum.setTag(R.id.et_day_num, itemData);// 标签里的单位属于这条计划
	}

	private void setContentListener(EditText desc, FollowUpEntity itemData) {
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit is copied straight into the entity, so the list data always holds the
				// latest text.
				itemData.setContent(s.toString());
			}
		};
		desc.addTextChangedListener(watcher);
		// Kept in the tag so the next bind can remove this watcher.
		desc.setTag(watcher);
	}

	/**
	 * 检查日期
	 *
	 * @param day
	 * @param daynum
	 * @return
	 */
	private boolean checkDays(int day, TextView daynum, boolean showTip,
							  FollowUpEntity itemData) {
		// Notified plans are never changed and give no tip.
		if (itemData.getStatus() == 2) {
			return false;
		}

		boolean checked = false;
		// The send time is the event start shifted by the day count, before (abtype 1) or after
		// (abtype 2). The long constant keeps day * ms from overflowing int: 10950 days is about
		// 9.5e11 ms.
		long arrivetime = itemData.getAppstarttime();
		if (itemData.getAbtype() == 1) {
			arrivetime -= day * 86400000L;
		} else if (itemData.getAbtype() == 2) {
			arrivetime += day * 86400000L;
		}
		// Strictly later than the time the adapter was created; an equal time is rejected.
		if (baseTime < arrivetime) {
			checked = true;
		}

		if (checked) {
			itemData.setDays(day);
		} else if (showTip && !"0".equals(StringUtils.getTextStr(daynum))) {
			ToastUtil.showToastSafe("输入的时间不能在今天之前哦~");
		}

		return checked;
	}

	private void setCheckListener(RadioButton after, RadioButton before,
								  TextView daynum, FollowUpEntity itemData) {
		CompoundButton.OnCheckedChangeListener checkLis = new CompoundButton
				.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean
					isChecked) {
				if (isChecked) {
					// Only the button becoming checked acts; the one being unchecked fires too,
					// with isChecked false.
					UIUtils.closeKeybord(daynum, mContext);
					if (buttonView == after) {
						itemData.setAbtype(2);
					} else if (buttonView == before) {
						itemData.setAbtype(1);
					}

					// Switching before/after moves the send time, so the current day count is
					// checked again and a tip is shown if it now lies in the past.
					checkDays(itemData.getDays(), daynum, true,
							itemData);
				}
			}
		};

		after.setOnCheckedChangeListener(checkLis);
		before.setOnCheckedChangeListener(checkLis);
	}

	final void deleteFollowUp(FollowUpEntity itemData, AlertDialog alertDialog) {
		if (itemData.getStatus() == 2) {
			ToastUtil.showToastSafe("这条计划已通知，不能删除");
			return;
		}

		// Template rows and rows with id 0 are only removed from the list, without a server call.
		if (isTemplate || itemData.getId() == 0) {
			alertDialog.cancel();
			getDatas().remove(itemData);
			notifyDataSetChanged();
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("xtag", itemData.getId() + "");

		MyHttpUtils.post("api/scheme-delete.do", params, new
				MyCommonCallBack() {
					@Override
					public void onError(Call call, Exception e, int id) {
						alertDialog.cancel();
					}

					@Override
					public void onResponse(HttpResponse response, int id) {
						alertDialog.cancel();
						// On failure the row stays and the server's message is shown; on network
						// error the dialog just closes.
						if (response.isSuccess()) {
							getDatas().remove(itemData);
							notifyDataSetChanged();

							ToastUtil.showToastSafe("删除成功");
						} else {
							ToastUtil.showToastSafe(response.getMessage());
						}
					}
				});
	}

	/**
	 * item 时间选择
	 *
	 * @param daynum
	 * @param daydes
	 * @param itemData
	 */
	private void showTimeSelect(TextView daynum, TextView daydes,
								FollowUpEntity itemData) {
		if (daynum == null || daydes == null) {
			return;
		}

		// The count and unit beans come from the view tags; getWheelData creates defaults if
		// setDayByUnit has not stored them.
		Object numobj = daynum.getTag();
		Object desobj = daydes.getTag();
		ShowDoubleSelectDialog.WheelDataBean nums = getWheelData(daynum, numobj,
				dayColums);
		ShowDoubleSelectDialog.WheelDataBean des = getWheelData(daydes, desobj, timeUnit);

		new ShowDoubleSelectDialog(mContext).showDialog(nums, des,
				(n, d) -> {
					// Days = (count position + 1) times the unit size, e.g. count position 2 with
					// unit month gives 3 * 30 = 90.
					int days = n.getPosition() + 1;
					int position = d.getPosition();
					switch (position) {
						case 0:
							break;
						case 1:
							days *= 7;
							break;
						case 2:
							days *= 30;
							break;
						case 3: {
							days *= 365;
						}
						break;
					}
					// The texts and tags change only if the new day count is accepted; otherwise
					// the row keeps its previous values.
					if (checkDays(days, daynum, true, itemData)) {
						daynum.setText(n.getSelectStr());
						daynum.setTag(n);

						daydes.setText(d.getSelectStr());
						daydes.setTag(d);
					}
				});
	}

	/**
	 * Returns the bean already in the tag, or a new one starting at the first entry of the given
	 * list and stores it on the view.
	 */
	private ShowDoubleSelectDialog.WheelDataBean getWheelData(TextView daynum,
															  Object numobj, List<String> dayColums) {
		ShowDoubleSelectDialog.WheelDataBean nums;
		if (numobj != null && numobj instanceof ShowDoubleSelectDialog
				.WheelDataBean) {
			nums = (ShowDoubleSelectDialog.WheelDataBean) numobj;
		} else {
			nums = new ShowDoubleSelectDialog.WheelDataBean();
			nums.setDataList(dayColums);
			nums.setPosition(0);
			nums.setSelectStr(dayColums != null && dayColums.size() > 0 ?
					dayColums.get(0) : "");

			daynum.setTag(nums);
		}

		return nums;
	}

	/**
	 * 获取计划时间类型
	 *
	 * @param type
	 * @return
	 */
	private String getTagetStr(int type) {
		// Any type other than 1 to 4 gives an empty label.
		String target = "";
		switch (type) {
			case 1:
				target = "在 接诊时间";
				break;
			case 2:
				target = "在 手术时间";
				break;
			case 3:
				target = "在 出院时间";
				break;
			case 4:
				target = "在 复诊时间";
				break;
		}

		return target;
	}

	/**
	 * 根据所选择的时间单位，获取这个时间的单位对应多少天
	 * 如 选择 月  pos = 2  return 30
	 *
	 * @param pos
	 * @return
	 */
	private int getdividerNum(int pos) {
		// Positions outside 0 to 3 count as 1 day per unit.
		int dividernum = 1;
		switch (pos) {
			case 0:
				dividernum = 1;
				break;
			case 1:
				dividernum = 7;
				break;
			case 2:
				dividernum = 30;
				break;
			case 3:
				dividernum = 365;
				break;
		}

		return dividernum;
	}
}
