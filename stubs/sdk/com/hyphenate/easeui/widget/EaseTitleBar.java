// Stand-in for the EaseUI kit's EaseTitleBar: a title bar (left image, centred title, right image) built in code.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EaseTitleBar extends RelativeLayout {
    private final FrameLayout leftLayout;
    private final FrameLayout rightLayout;
    private final ImageView leftImage;
    private final ImageView rightImage;
    private final TextView titleView;

    public EaseTitleBar(Context context) {
        this(context, null);
    }

    public EaseTitleBar(Context context, AttributeSet attrs) {
        // The kit's title-bar attributes in a layout file (title, left and right images,
        // background) are not read; only the framework's view attributes apply, unlike the kit's
        // bar, which reads them from its styleable.
        super(context, attrs);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        leftImage = new ImageView(context);
        leftLayout = side(leftImage, height, ALIGN_PARENT_LEFT);
        rightImage = new ImageView(context);
        rightLayout = side(rightImage, height, ALIGN_PARENT_RIGHT);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.addRule(CENTER_HORIZONTAL);
        addView(titleView, lp);
    }

    private FrameLayout side(ImageView image, int height, int rule) {
        FrameLayout layout = new FrameLayout(getContext());
        layout.setPadding(height / 4, 0, height / 4, 0);
        layout.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.addRule(rule);
        addView(layout, lp);
        return layout;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public void setLeftLayoutVisibility(int visibility) {
        leftLayout.setVisibility(visibility);
    }
}
