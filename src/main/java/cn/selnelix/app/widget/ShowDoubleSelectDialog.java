/*
 * Bottom sheet with two wheels, one for numbers and one for units. showDialog keeps both data
 * beans and the listener, shows the dialog, pins the window to the bottom at full width with a dim
 * behind it, and loads each wheel at its bean's position. The wheels' selection callbacks keep
 * numPosition and unitPosition current. On confirm the dialog dismisses and hands the listener new
 * beans describing both choices; cancel only closes it.
 */
package cn.selnelix.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.wheeladapter.ArrayWheelAdapter;

import com.contrarywind.view.WheelView;

import java.util.List;

/**
 * 底部双滚轮选择（如 数字 + 时间单位）
 */
public class ShowDoubleSelectDialog extends Dialog {
    private Context mContext;
    private WheelView wheel_num;
    private WheelView wheel_unit;
    private int numPosition;
    private int unitPosition;
    private WheelDataBean nums;
    private WheelDataBean units;
    private OnDoubleSelectListener listener;

    public ShowDoubleSelectDialog(Context context) {
        super(context, R.style.Custom_Progress);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_show_double_select, null);
        setContentView(inflate);
        wheel_num = (WheelView) inflate.findViewById(R.id.wheel_num);
        wheel_unit = (WheelView) inflate.findViewById(R.id.wheel_unit);
        // These positions change only through the wheel callbacks. Confirming without turning a
        // wheel reports the starting position set in showDialog.
        wheel_num.setOnItemSelectedListener(index -> numPosition = index);
        wheel_unit.setOnItemSelectedListener(index -> unitPosition = index);
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(v -> cancel());
        inflate.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onSelected(selected(nums, numPosition), selected(units, unitPosition));
            }
        });
    }

    /**
     * 返回新的 bean（不改动传入的），position 和 selectStr 为选中项
     */
    private WheelDataBean selected(WheelDataBean source, int position) {
        WheelDataBean bean = new WheelDataBean();
        // The new bean shares the source list; nothing is copied.
        bean.setDataList(source.getDataList());
        bean.setPosition(position);
        // position must be a valid index into the list, and selectStr is the text at that index.
        bean.setSelectStr(source.getDataList().get(position));
        return bean;
    }

    public void showDialog(WheelDataBean nums, WheelDataBean units, OnDoubleSelectListener listener) {
        this.nums = nums;
        this.units = units;
        this.listener = listener;
        // show() must come first, since the wheels are assigned in onCreate on the first show.
        show();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = window.getAttributes();
        // The window spans the full screen width in pixels.
        p.width = mContext.getResources().getDisplayMetrics().widthPixels;
        p.dimAmount = 0.4f;
        window.setAttributes(p);

        // A negative starting position such as -1 starts the wheel at item 0, and that same value
        // is reported if the wheel is never turned.
        numPosition = Math.max(0, nums.getPosition());
        unitPosition = Math.max(0, units.getPosition());
        wheel_num.setAdapter(new ArrayWheelAdapter<>(nums.getDataList()));
        wheel_num.setCurrentItem(numPosition);
        // Non-cyclic, so each wheel stops at its first and last item instead of wrapping around.
        wheel_num.setCyclic(false);
        wheel_unit.setAdapter(new ArrayWheelAdapter<>(units.getDataList()));
        wheel_unit.setCurrentItem(unitPosition);
        wheel_unit.setCyclic(false);
    }

    public interface OnDoubleSelectListener {
        void onSelected(WheelDataBean nums, WheelDataBean units);
    }

    /**
     * 一个滚轮的数据：选项列表、选中位置和选中文字
     */
    public static class WheelDataBean {
        /**
         * showDialog reads dataList and position. selectStr is filled only on the beans that
         * selected() builds for the listener.
         */
        private List<String> dataList;
        private int position;
        private String selectStr;

        public List<String> getDataList() {
            return dataList;
        }

        public void setDataList(List<String> dataList) {
            this.dataList = dataList;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getSelectStr() {
            return selectStr;
        }

        public void setSelectStr(String selectStr) {
            this.selectStr = selectStr;
        }
    }
}
