/*
 * Checks text for emptiness in plain strings and TextViews. It also lays text out off-screen to
 * tell whether it would run past a given number of lines.
 */
package cn.brimetec.frame.utils;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

/** 字符串工具 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        // Whitespace-only text counts as empty, so "  " gives true.
        return str == null || str.toString().trim().length() == 0;
    }

    /** TextView(EditText)的内容是否为空 */
    public static boolean isEmpty(TextView tv) {
        return isEmpty(getTextStr(tv));
    }

    /** 取TextView(EditText)去掉首尾空格的内容 */
    public static String getTextStr(TextView tv) {
        // A null view or null text yields an empty string, so callers never receive null.
        if (tv == null || tv.getText() == null) {
            return "";
        }
        return tv.getText().toString().trim();
    }

    /** 文字在TextView当前宽度下是否超过maxLines行（超过则需要省略） */
    public static boolean isEllipsis(TextView tv, int maxLines) {
        // The usable width excludes horizontal padding. Before layout getWidth() is 0, so the
        // screen width stands in as an estimate.
        int width = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        if (width <= 0) {
            width = UIUtils.getScreenWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        }
        // Math.max keeps the width at 1 or more when padding exceeds the width. Line spacing and
        // font padding are copied from the view so the line count matches what it would draw.
        StaticLayout layout = new StaticLayout(tv.getText(), tv.getPaint(), Math.max(width, 1),
                Layout.Alignment.ALIGN_NORMAL, tv.getLineSpacingMultiplier(), tv.getLineSpacingExtra(), tv.getIncludeFontPadding());
        return layout.getLineCount() > maxLines;
    }
}
