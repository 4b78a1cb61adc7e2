/*
 * Holds one attached view for a presenter; destroy clears it, and isDestroy then reports true
 * until attach runs again.
 */
package cn.selnelix.app.presenter.haha;

public abstract class BasePresenter<T> implements IPresenter<T> {
    private T view;

    @Override
    public void attach(T view) {
        this.view = view;
    }

    protected T getView() {
        return view;
    }

    @Override
    public void destroy() {
        view = null;
    }

    protected boolean isDestroy() {
        return view == null;
    }
}
