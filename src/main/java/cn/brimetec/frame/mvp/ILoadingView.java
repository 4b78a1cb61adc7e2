package cn.brimetec.frame.mvp;

/**
 * View contract that adds showing and hiding a loading indicator to IView.
 */
public interface ILoadingView extends IView {
    void showLoading();

    void dismissLoading();
}
