/*
 * Single callback notified when a request is cancelled.
 */
package cn.brimetec.frame.network.interfaces;

/** 请求取消监听 */
public interface IHttpCancelListener {
    void onCancel();
}
