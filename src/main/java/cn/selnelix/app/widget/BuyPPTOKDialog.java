/*
 * One-button notice dialog. onCreate inflates its layout and makes the ok view dismiss it.
 * showDialog shows it, then sets the window width to four fifths of the screen width.
 */
package cn.selnelix.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import cn.selnelix.app.R;

/**
 * 讲义购买成功：提示讲义将发送到邮箱
 */
public class BuyPPTOKDialog extends Dialog {
    private Context mContext;

    public BuyPPTOKDialog(Context context) {
        super(context, R.style.Custom_Progress);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_buy_ppt_ok, null);
        setContentView(inflate);
        inflate.findViewById(R.id.tv_ok).setOnClickListener(v -> dismiss());
    }

    public void showDialog() {
        show();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Multiplies before dividing, so a 720 px screen gives exactly 576 px and a width not
        // divisible by 5 loses only the final remainder.
        p.width = mContext.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        getWindow().setAttributes(p);
    }
}
