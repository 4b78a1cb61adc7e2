/*
 * Dialog that asks for one name. onCreate inflates the given layout and wires its cancel and ok
 * views. showDialog stores the listener, shows the dialog, widens the window to four fifths of the
 * screen and asks for the soft keyboard. Ok trims the text and refuses an empty name with a toast;
 * otherwise it dismisses the dialog and passes the name to the listener. Subclasses reuse this
 * flow with their own layout and their own empty-name tip.
 */
package cn.selnelix.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import cn.selnelix.app.R;
import cn.selnelix.app.util.ToastUtil;

/**
 * 添加标签：输入标签名称
 */
public class AddTagDialog extends Dialog {
    private Context mContext;
    private EditText et_tag;
    private OnAddTagListener listener;
    private final int layout;
    private final String emptyTip;

    public AddTagDialog(Context context) {
        this(context, R.layout.dialog_add_tag, "请输入标签名称");
    }

    /** 同样的输入名称弹窗，换用布局（含 et_tag、tv_ok、tv_cancel）和为空时的提示 */
    protected AddTagDialog(Context context, int layout, String emptyTip) {
        super(context, R.style.Custom_Progress);
        this.mContext = context;
        this.layout = layout;
        this.emptyTip = emptyTip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; the dialog's window supplies the layout params.
        View inflate = LayoutInflater.from(mContext).inflate(layout, null);
        setContentView(inflate);
        et_tag = (EditText) inflate.findViewById(R.id.et_tag);
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(v -> cancel());
        inflate.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // Trimming first means input made only of spaces counts as empty.
            String name = et_tag.getText().toString().trim();
            if (name.length() == 0) {
                ToastUtil.show(emptyTip);
                return;
            }
            // Dismisses before the callback, so the listener runs with the dialog already closed.
            dismiss();
            if (listener != null) listener.onAdd(name);
        });
    }

    public void showDialog(OnAddTagListener listener) {
        this.listener = listener;
        show();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Integer math: a 1080 px wide screen gives an 864 px wide dialog.
        p.width = mContext.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        getWindow().setAttributes(p);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public interface OnAddTagListener {
        void onAdd(String name);
    }
}
