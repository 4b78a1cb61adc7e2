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

    public AddTagDialog(Context context) {
        super(context, R.style.Custom_Progress);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_tag, null);
        setContentView(inflate);
        et_tag = (EditText) inflate.findViewById(R.id.et_tag);
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(v -> cancel());
        inflate.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            String name = et_tag.getText().toString().trim();
            if (name.length() == 0) {
                ToastUtil.show("请输入标签名称");
                return;
            }
            dismiss();
            if (listener != null) listener.onAdd(name);
        });
    }

    public void showDialog(OnAddTagListener listener) {
        this.listener = listener;
        show();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = mContext.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        getWindow().setAttributes(p);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public interface OnAddTagListener {
        void onAdd(String name);
    }
}
