/*
 * Contract for presenters: attach binds a view, destroy releases it.
 */
package cn.selnelix.app.presenter.haha;

/**
 * @description: 处理业务逻辑
 */

public interface IPresenter<T> {
    void attach(T view);

    void destroy();
}
