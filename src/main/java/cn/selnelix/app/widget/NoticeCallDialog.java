/*
 * Confirmation dialog for a phone number. showDialog stores the callback, shows the dialog, fills
 * in the number and sets the window to four fifths of the screen width. The ok and cancel buttons
 * each dismiss the dialog first and then tell the callback which one was chosen.
 */
package cn.selnelix.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.selnelix.app.R;

/**
 * 拨打客服热线确认
 */
public class NoticeCallDialog extends Dialog {
    private Context mContext;
    private TextView tv_phone;
    private OnClickListener listener;

    public NoticeCallDialog(Context context) {
        super(context, R.style.Custom_Progress);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_notice_call, null);
        setContentView(inflate);
        tv_phone = (TextView) inflate.findViewById(R.id.tv_phone);
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onCancel();
        });
        inflate.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onOk();
        });
    }

    public void showDialog(String phone, OnClickListener listener) {
        this.listener = listener;
        show();
        // This runs after show() because the first show triggers onCreate, which inflates the
        // layout and assigns tv_phone. Before that, tv_phone is still null.
        tv_phone.setText(phone);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Integer arithmetic: on a 1080 px wide screen, 1080 * 4 / 5 gives 864 px.
        p.width = mContext.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        getWindow().setAttributes(p);
    }

    public interface OnClickListener {
        void onOk();

        void onCancel();
    }
}
