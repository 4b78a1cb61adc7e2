/*
 * Confirmation dialog for deleting a follow-up plan. onCreate inflates a layout with a checkbox
 * and ok and cancel views. showDialog stores the listener, shows the dialog and sets its width to
 * four fifths of the screen. Ok dismisses and reports the checkbox state to the listener; cancel
 * reports nothing.
 */
package cn.selnelix.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import cn.selnelix.app.R;

/**
 * 删除患者随访计划确认，可选是否同时删除已发送的随访
 */
public class DelFollowUpDialog extends Dialog {
    private Context mContext;
    private OnDeleteListener listener;

    public DelFollowUpDialog(Context context) {
        super(context, R.style.Custom_Progress);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_del_follow_up, null);
        setContentView(inflate);
        // Kept as a local captured by the ok lambda. It is read only when ok is pressed, so the
        // listener gets the final checked state.
        CheckBox cb_del_sent = (CheckBox) inflate.findViewById(R.id.cb_del_sent);
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(v -> cancel());
        inflate.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            dismiss();
            // The null check lets ok still close the dialog when it was shown without a listener.
            if (listener != null) listener.onDelete(cb_del_sent.isChecked());
        });
    }

    /**
     * Use this rather than show alone, so that a listener is attached.
     */
    public void showDialog(OnDeleteListener listener) {
        this.listener = listener;
        show();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = mContext.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        getWindow().setAttributes(p);
    }

    public interface OnDeleteListener {
        /**
         * @param deleteSent 是否同时删除已发送的随访
         */
        void onDelete(boolean deleteSent);
    }
}
