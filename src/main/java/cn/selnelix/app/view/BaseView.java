package cn.selnelix.app.view;

public interface BaseView<T> {

    void setPresenter(T presenter);

    /**
     * 显示 dialog
     * @param text
     * @param cancelable
     */
    void showDialog(String text, boolean cancelable);

    /**
     * 隐藏dialog
     */
    void dismissProgress();
}
