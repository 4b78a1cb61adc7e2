package cn.brimetec.frame.mvp;

/**
 * Package-private contract whose single detachView call is implemented by BasePresenter.
 */
interface IPresenter {

    void detachView();
}
