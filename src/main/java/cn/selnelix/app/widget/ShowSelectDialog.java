/*
 * Shows a bottom-anchored, full-width wheel picker over a list of strings and reports the chosen
 * index to an OnSelectedListener when the confirm text is tapped. onCreate binds the views and
 * wires the buttons and the wheel. showDialog then fills the wheel, preselects position and stores
 * the listener. mPosition tracks the wheel's latest selection and is the value confirm reports;
 * cancel closes without reporting.
 */
package cn.selnelix.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.wheeladapter.ArrayWheelAdapter;
import cn.brimetec.frame.utils.UIUtils;

import com.contrarywind.listener.OnItemSelectedListener;
import com.walid.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowSelectDialog extends Dialog {

    @BindView(R.id.wheel)
    com.contrarywind.view.WheelView wheel;
    @BindView(R.id.tv_ok)
    TextView tv_ok;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    /**
     * Index the wheel last settled on, reset to the preselected position on each showDialog.
     */
    private int mPosition;

    public ShowSelectDialog(Context context) {
        super(context, R.style.Custom_Progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = View.inflate(getContext(), R.layout.dialog_wheel, null);
        AutoUtils.autoInitParams(inflate);
        setContentView(inflate);
        ButterKnife.bind(this);
        setListener();
    }

    private void setListener() {
        tv_ok.setOnClickListener(this::click);
        tv_cancel.setOnClickListener(this::click);
        wheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mPosition = index;
            }
        });


    }

    public void showDialog(int position, List<String> contents, OnSelectedListener selectedListener) {
        // show runs first so that onCreate has bound the wheel before it is filled.
        show();

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        WindowManager.LayoutParams mLayoutParams = window.getAttributes();
        mLayoutParams.dimAmount = 0.4f;

        mLayoutParams.width = UIUtils.getScreenWidth();
        window.setAttributes(mLayoutParams);

        wheel.setAdapter(new ArrayWheelAdapter(contents));
        wheel.setCurrentItem(position);
        mPosition = position;// 不滚动直接确定时就是预选的这一项
        // Not cyclic, so the wheel stops at the first and last entries.
        wheel.setCyclic(false);
        this.selectedListener=selectedListener;
    }

    public void showDialog(int position, String[] contents, OnSelectedListener selectedListener) {
        // A null or empty array shows nothing and leaves the listener unset.
        if (contents != null && contents.length > 0) {
            List<String> list = new ArrayList<>();
            for (String content : contents) {
                list.add(content);
            }
            showDialog(position, list, selectedListener);

        }
    }

    private OnSelectedListener selectedListener;

    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                this.cancel();
                break;
            case R.id.tv_ok:
                // Reports before closing; the index refers to the contents list passed to
                // showDialog.
                if (selectedListener!=null)
                    selectedListener.selected(mPosition);
                this.cancel();
                break;
            default:

        }

    }

    public interface OnSelectedListener {
        void selected(int position);
    }
}
