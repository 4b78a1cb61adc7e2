/*
 * Shows a two-choice AlertDialog from the view_select layout. The first option is reported through
 * myOkClick and the second through myCancleClick of an InterFaceMyClickListner. The dialog is kept
 * in alertDialog so dismissDialog can close it later. The listener also receives the dialog so it
 * can close it, since neither choice dismisses it. The context must be an Activity, because the
 * width comes from that Activity's display.
 */
package cn.selnelix.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.util.DensityUtil;

public class ShowSelectDelectDialog {
    AlertDialog alertDialog;
    /***点击空白区域dialog是否可以取消 默认可以***/
    private boolean cancleOnOutside = true;

    public ShowSelectDelectDialog(boolean cancleOnOutside) {
        this.cancleOnOutside = cancleOnOutside;
    }

    public ShowSelectDelectDialog() {
    }

    public interface InterFaceMyClickListner {
        /**右侧按钮点击事件*/
        void myOkClick(AlertDialog dialog);
        /**左侧按钮点击事件*/
        void myCancleClick(AlertDialog dialog);
    }

    public InterFaceMyClickListner mListner;

    public void setListner(InterFaceMyClickListner listner) {
        mListner = listner;
    }

    public void dismissDialog() {
        if(alertDialog != null)
            alertDialog.dismiss();
    }
    public void showDialog(Context context,InterFaceMyClickListner listner) {
        // Replaces any listener set earlier; the listener is read at click time.
        mListner = listner;
        View view = View.inflate(context.getApplicationContext(),
                R.layout.view_select, null);
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();

        alertDialog.setCanceledOnTouchOutside(cancleOnOutside);
        alertDialog.setCancelable(cancleOnOutside);

        TextView select = (TextView) view.findViewById(R.id.tv_first);
        TextView delect = (TextView) view.findViewById(R.id.tv_second);

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps do nothing and the dialog stays open.
                if(mListner != null)
                    mListner.myOkClick(alertDialog);
            }
        });

        delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListner != null)
                    mListner.myCancleClick(alertDialog);
            }
        });

        alertDialog.setContentView(view);

        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int devicewidth = display.getWidth();

        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        int padding = DensityUtil. dip2px(context.getApplicationContext(), 32);
        // The width is the display width minus 32dp on each side: if dip2px gives 96px on a 1080px
        // display, the dialog is 888px wide.
        params.width = devicewidth - padding - padding;
        alertDialog.getWindow().setAttributes(params);
    }
}
