// Stand-in for AutoLayout's AutoRelativeLayout (com.walid.autolayout): a plain RelativeLayout usable from XML.
package com.walid.autolayout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
