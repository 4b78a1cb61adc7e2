/*
 * Tab block built entirely in code: a centred label, a small red round badge pinned to the label's
 * top right, and an underline along the bottom. The selection state lives in isSelected.
 * setIsSelected recolours the label and shows or hides the underline by colouring it or making it
 * transparent, and setColor reapplies the current state with the new colours. The badge starts
 * hidden and setTip changes only its text, so callers make it visible through getBlockTipText.
 */
package cn.selnelix.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selnelix.app.R;

/**
 * 选项卡块：文字、右上角提示数字和底部选中横线
 */
public class SelectBlockView extends RelativeLayout {

    private TextView blockText;
    private TextView blockTipText;
    private View bottomLine;
    private int selectedColor;
    private int normalColor;
    private boolean isSelected;

    public SelectBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        selectedColor = getResources().getColor(R.color.base_blue);
        normalColor = getResources().getColor(R.color.col_text_gray);

        blockText = new TextView(context);
        // The badge's RIGHT_OF and ALIGN_TOP rules refer to the label by id. Without a generated
        // id those rules would have no anchor.
        blockText.setId(View.generateViewId());
        blockText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        blockText.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_IN_PARENT);
        addView(blockText, textParams);

        blockTipText = new TextView(context);
        blockTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        blockTipText.setTextColor(Color.WHITE);
        blockTipText.setGravity(Gravity.CENTER);
        GradientDrawable tipBg = new GradientDrawable();
        tipBg.setShape(GradientDrawable.OVAL);
        tipBg.setColor(Color.RED);
        blockTipText.setBackground(tipBg);
        blockTipText.setVisibility(GONE);
        // Badge diameter in pixels is 16 dp times density, truncated. For example, it is 32 px at
        // density 2.0.
        int tipSize = (int) (16 * density);
        LayoutParams tipParams = new LayoutParams(tipSize, tipSize);
        tipParams.addRule(RIGHT_OF, blockText.getId());
        tipParams.addRule(ALIGN_TOP, blockText.getId());
        addView(blockTipText, tipParams);

        bottomLine = new View(context);
        // Underline height is 2 dp truncated to whole pixels. At density 1.5 this is 3 px.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (2 * density));
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLine, lineParams);

        // Applies the unselected look at once, so the label has a colour and the underline is
        // transparent from the start.
        setIsSelected(false);
    }

    public void setText(String text) {
        blockText.setText(text);
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
        blockText.setTextColor(selected ? selectedColor : normalColor);
        bottomLine.setBackgroundColor(selected ? selectedColor : Color.TRANSPARENT);
    }

    /**
     * Colours stored here also apply to later setIsSelected calls, not just the current redraw.
     */
    public void setColor(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        setIsSelected(isSelected);
    }

    public void setTip(String tip) {
        blockTipText.setText(tip);
    }

    public TextView getBlockText() {
        return blockText;
    }

    public TextView getBlockTipText() {
        return blockTipText;
    }

    public View getBottomLine() {
        return bottomLine;
    }
}
