/*
 * Binds Case records to item_my_case rows as an info line (name, sex, age), a date-and-symptom
 * line and a checkbox that mirrors a single selected position. setSelect toggles that position and
 * redraws the list. While binding, the checkbox listener reports selections to an optional
 * OnCaseSelectListener. The checkbox is shown only when type is 1.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import cn.selnelix.app.R;
import cn.selnelix.app.domain.Case;

import java.util.List;

public class MyCaseAdapter2 extends CommonAdapter<Case> {
    /**
     * Index of the one selected row, -1 when none is selected.
     */
    private int selectChekPosition = -1;
    private Context mContext;
    private OnCaseSelectListener listener;
    private int type;

    public MyCaseAdapter2(Context context, List<Case> datas, int type) {
        super(context, datas, R.layout.item_my_case);
        mContext = context;
        this.type = type;
    }

    public void setListener(OnCaseSelectListener listener) {
        this.listener = listener;
    }

    public void setSelect(int selectChekPosition) {
        // Selecting the selected row again clears it: with 2 selected, setSelect(2) gives -1 and
        // setSelect(5) gives 5.
        this.selectChekPosition = this.selectChekPosition == selectChekPosition ? -1 : selectChekPosition;// 再点一次取消选择
        notifyDataSetChanged();
    }

    @Override
    public void convertView(ViewHolder holder, final Case entity, final int position) {

        StringBuilder sb = new StringBuilder();

        sb.append(entity.getName());

        if (!TextUtils.isEmpty(entity.getSex())) {
            sb.append(", ");
            // A sex of "1" shows 男; any other non-empty value shows 女.
            sb.append(entity.getSex().equals("1") ? "男" : "女");
        }
        if (!TextUtils.isEmpty(entity.getAge() + "")) {
            sb.append(", ");
            sb.append(entity.getAge() + "岁");
        }

        holder.setText(R.id.tv_info, sb.toString());

        StringBuilder sb2 = new StringBuilder();

        if (!TextUtils.isEmpty(entity.getModifytime())) {
            sb2.append("日期:");
            // Keeps the first ten characters, the date part of a "yyyy-MM-dd ..." timestamp, so
            // the value must have at least ten characters.
            sb2.append(entity.getModifytime().substring(0, 10));//排除时分秒
            sb2.append("    ");
        }
        if (!TextUtils.isEmpty(entity.getSymptom())) {
            String replace = entity.getSymptom().replace("\n", ",");
            sb2.append("症状:");
            // Newlines become commas and the text is cut to at most 40 characters; "..." is
            // appended even when nothing was cut.
            sb2.append(replace.substring(0, Math.min(replace.length(), 40)));
            sb2.append("...");
        }

        holder.setText(R.id.tv_date, sb2.toString());


        CheckBox cb_select = holder.getView(R.id.checkbox);
        cb_select.setFocusable(false);
        // The box is disabled and unfocusable, so the user cannot toggle it and clicks reach the
        // row.
        cb_select.setEnabled(false);

        // Set before setChecked below, so binding itself fires it whenever a recycled box changes
        // state: checking reports this case, and unchecking reports null only when no row is
        // selected.
        cb_select.setOnCheckedChangeListener((view, isCheck) -> {
            if (listener != null) {
                if (isCheck) {
                    listener.onCaseSelect(entity, position);
                } else {
                    if (selectChekPosition == -1) {
                        listener.onCaseSelect(null, position);
                    }
                }
            }
        });

        if (position == selectChekPosition) {
            cb_select.setChecked(true);
        } else {
            cb_select.setChecked(false);
        }

        if (type == 1) {
            cb_select.setVisibility(View.VISIBLE);
        } else {
            cb_select.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the selected case, or null with the row index when the selection was cleared.
     */
    public interface OnCaseSelectListener {
        void onCaseSelect(Case cas, int caseIndex);
    }

}
