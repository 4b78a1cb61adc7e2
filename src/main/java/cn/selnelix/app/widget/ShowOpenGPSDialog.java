/*
 * Builds a centered AlertDialog from the open_gps_nearfriend layout in two forms. The first is a
 * single-button prompt that closes itself and reports to an OpGPSOnClickListener. The second is a
 * configurable two-button form whose clicks go to an InterFaceMyClickListner, which receives the
 * dialog and decides whether to close it. Only the configurable form stores its dialog in
 * alertDialog, so dismissDialog acts on the last dialog shown that way. Both forms need an
 * Activity as context, because the window width is taken from that Activity's display.
 */
package cn.selnelix.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.util.DensityUtil;

public class ShowOpenGPSDialog {
    /**
     * Last dialog built by the configurable showOpenGPSDialog; null until one has been shown.
     */
    AlertDialog alertDialog;
    /***点击空白区域dialog是否可以取消 默认可以***/
    private boolean cancleOnOutside = true;

    public ShowOpenGPSDialog(boolean cancleOnOutside) {
        this.cancleOnOutside = cancleOnOutside;
    }

    public ShowOpenGPSDialog() {
    }

    public interface InterFaceMyClickListner {
        /**
         * 右侧按钮点击事件
         */
        void myOkClick(AlertDialog dialog);

        /**
         * 左侧按钮点击事件
         */
        void myCancleClick(AlertDialog dialog);
    }

    /**
     * Set by setListner or replaced by each configurable show call, and read at click time, so a
     * later setListner redirects clicks of a dialog already on screen.
     */
    public InterFaceMyClickListner mListner;

    public void setListner(InterFaceMyClickListner listner) {
        mListner = listner;
    }

    public void dismissDialog() {
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    public void showOpenGPSDialog(Context context, final OpGPSOnClickListener opGPSOnClickListener) {
        View view = View.inflate(context.getApplicationContext(),
                R.layout.open_gps_nearfriend, null);
        // This dialog is held only in a local variable, so dismissDialog does not reach it; the OK
        // button is how this form closes.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();

        Button ok = (Button) view.findViewById(R.id.ok_openGps);
        TextView content = (TextView) view.findViewById(R.id.content_openGps);

        content.setText("为精准定位，请打开GPS");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, so the listener runs with the dialog already
                // closed.
                alertDialog.dismiss();
                opGPSOnClickListener.opGpsOk();

            }
        });

        alertDialog.setContentView(view);

        // Throws ClassCastException unless context is an Activity.
        WindowManager windowManager =  ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int devicewidth = display.getWidth();

        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        int padding = DensityUtil.dip2px(context.getApplicationContext(), 28);//dialog边距原始px
        // The width is the display width minus 28dp on each side: if dip2px yields 84px on a
        // 1080px display, the dialog is 1080 - 84 - 84 = 912px wide.
        params.width = devicewidth - padding - padding;//dialog 左右边各28dp空余
        alertDialog.getWindow().setAttributes(params);

    }

    public void showOpenGPSDialog(Context context, int visibility, String content, String ok, String cancle, InterFaceMyClickListner listner) {
        // Passing an empty tips string makes the full form hide the tips line.
        showOpenGPSDialog(context,visibility,content,"",ok,cancle,listner);
    }

    public void showOpenGPSDialog(Context context, int visibility, String content, String tips, String ok, String cancle, InterFaceMyClickListner listner) {
        this.mListner = listner;
        View view = View.inflate(context.getApplicationContext(),
                R.layout.open_gps_nearfriend, null);
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        // Both outside touches and the back key follow cancleOnOutside.
        alertDialog.setCanceledOnTouchOutside(cancleOnOutside);
        alertDialog.setCancelable(cancleOnOutside);

        Button okcontent = (Button) view.findViewById(R.id.ok_openGps);
        Button cancelbutton = (Button) view.findViewById(R.id.cancle_openGps);
        TextView contentTV = (TextView) view.findViewById(R.id.content_openGps);
        View view_divider_vertical = view.findViewById(R.id.view_divider_v);//左右分割线

        // visibility is a View constant such as View.GONE. It is applied to the left button and
        // its divider together, so a one-button layout shows no stray divider.
        cancelbutton.setVisibility(visibility);
        view_divider_vertical.setVisibility(visibility);

        contentTV.setText(content);
        TextView tvTips = (TextView) view.findViewById(R.id.tv_tips);
        // A null or empty tips string hides the tips view with GONE, so it takes no space.
        if(tips != null && tips.length() > 0){
            tvTips.setText(tips);
            tvTips.setVisibility(View.VISIBLE);
        }else{
            tvTips.setVisibility(View.GONE);
        }
        okcontent.setText(ok);
        cancelbutton.setText(cancle);

        okcontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button dismisses the dialog here. The listener gets the dialog and
                // closes it if it chooses; with no listener, clicks do nothing.
                if(mListner != null)
                    mListner.myOkClick(alertDialog);
            }
        });

        cancelbutton.setOnClickListener(new View.OnClickListener() {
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
        int padding = DensityUtil.dip2px(context.getApplicationContext(), 32);//dialog边距原始px
        // Same sizing as the single-button form, but with 32dp margins on each side.
        params.width = devicewidth - padding - padding;//dialog 左右边各32dp空余
        alertDialog.getWindow().setAttributes(params);
    }
}
