/*
 * Holds the state of a title bar for Android data binding. Each setter stores its value and calls
 * notifyPropertyChanged with the matching BR id, so bound views refresh. The click methods pass
 * view clicks on to listeners that the owner registers. The icon and color setters take resource
 * ids and resolve them through the application's resources, so the getters return ready Drawables
 * and color ints. The constructor sets a back icon, a visible right side and a white right text
 * color, while the title and right text stay null until set.
 */
package cn.selnelix.app.widget;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.selnelix.app.BR;
import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;

public class ViewModelTitleBar extends BaseObservable {

    private Drawable leftIcon;
    private Drawable rightIcon;
    private String rightTxt;
    private String titleTxt;
    private int rightTxtColor;
    private boolean rightIsShow;


    @Bindable
    public String getRightTxt() {
        return rightTxt;
    }

    public void setRightTxt(String rightTxt) {
        this.rightTxt = rightTxt;
        notifyPropertyChanged(BR.rightTxt);
    }

    @Bindable
    public String getTitleTxt() {
        return titleTxt;
    }

    public void setTitleTxt(String titleTxt) {
        this.titleTxt = titleTxt;
        notifyPropertyChanged(BR.titleTxt);
    }

    @Bindable
    public int getRightTxtColor() {
        return rightTxtColor;
    }

    /**
     * Takes a color resource id, not a color value, while the getter returns the resolved int, so
     * passing getRightTxtColor back in here would look up the wrong id.
     */
    public void setRightTxtColor(int rightTxtColor) {
        this.rightTxtColor = MyApplication.getInstance().getResources().getColor(rightTxtColor);
        notifyPropertyChanged(BR.rightTxtColor);
    }

    @Bindable
    public boolean isRightIsShow() {
        return rightIsShow;
    }

    public void setRightIsShow(boolean rightIsShow) {
        this.rightIsShow = rightIsShow;
        notifyPropertyChanged(BR.rightIsShow);
    }

    @Bindable
    public Drawable getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(int leftIcon) {
        this.leftIcon = MyApplication.getInstance().getResources().getDrawable(leftIcon);
        notifyPropertyChanged(BR.leftIcon);
    }

    @Bindable
    public Drawable getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(int rightIcon) {
        this.rightIcon = MyApplication.getInstance().getResources().getDrawable(rightIcon);
        notifyPropertyChanged(BR.rightIcon);
    }

    /**
     * These listener fields send no change notification; leftClick and rightClick read them when a
     * click happens, so a replaced listener takes effect on the next click.
     */
    private OnLeftClick leftClick;
    private OnRightClick rightClick;

    public OnLeftClick getLeftClick() {
        return leftClick;
    }

    public OnRightClick getRightClick() {
        return rightClick;
    }

    public ViewModelTitleBar() {
        this.setLeftIcon(R.drawable.select_ic_nav_back);
        this.setRightIsShow(true);
        this.setRightTxtColor(R.color.white);
    }


    /**
     * Does nothing while no listener is set, so a layout can bind clicks before the owner
     * registers one.
     */
    public void leftClick(View v) {
        if (leftClick != null) leftClick.onClick(v);
    }

    public void rightClick(View v) {
        if (rightClick != null) rightClick.onClick(v);
    }

    public void setLeftClick(OnLeftClick leftClick) {
        this.leftClick = leftClick;
    }

    public void setRightClick(OnRightClick rightClick) {
        this.rightClick = rightClick;
    }

    public interface OnLeftClick {
        void onClick(View v);
    }

    public interface OnRightClick {
        void onClick(View v);
    }
}
