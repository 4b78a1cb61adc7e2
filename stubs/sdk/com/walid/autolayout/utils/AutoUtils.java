// Stand-in for AutoLayout's AutoUtils (com.walid.autolayout): takes a view's own LayoutParams sizes, margins and its
// paddings as design px (the size given to AutoLayoutConifg) and turns them into the screen's px, once per view.
package com.walid.autolayout.utils;

import android.view.View;
import android.view.ViewGroup;

import com.walid.autolayout.config.AutoLayoutConifg;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AutoUtils {
    private static final Set<View> done = Collections.newSetFromMap(new WeakHashMap<>());

    public static void autoInitParams(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null || !done.add(view)) {
            return;
        }
        if (lp.width > 0) {
            lp.width = scaleWidth(lp.width);
        }
        if (lp.height > 0) {
            lp.height = scaleHeight(lp.height);
        }
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.leftMargin = scaleWidth(mlp.leftMargin);
            mlp.rightMargin = scaleWidth(mlp.rightMargin);
            mlp.topMargin = scaleHeight(mlp.topMargin);
            mlp.bottomMargin = scaleHeight(mlp.bottomMargin);
        }
        view.setPadding(scaleWidth(view.getPaddingLeft()), scaleHeight(view.getPaddingTop()),
                scaleWidth(view.getPaddingRight()), scaleHeight(view.getPaddingBottom()));
        view.setLayoutParams(lp);
    }

    private static int scaleWidth(int px) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        return px * config.getScreenWidth() / config.getDesignWidth();
    }

    private static int scaleHeight(int px) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        return px * config.getScreenHeight() / config.getDesignHeight();
    }
}
