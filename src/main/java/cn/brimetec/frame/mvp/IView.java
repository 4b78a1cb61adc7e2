/*
 * Base view contract for the MVP classes, requiring only a finished callback.
 */
package cn.brimetec.frame.mvp;

/**
 * <p>Description: 用来定义View里面基础的操作
 */
public interface IView {
    void finished();
}
