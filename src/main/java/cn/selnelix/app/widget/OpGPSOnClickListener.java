/*
 * Single-method callback interface whose implementer supplies opGpsOk.
 */
package cn.selnelix.app.widget;

/**
 * 打开GPS弹窗的确认回调
 */
public interface OpGPSOnClickListener {
    void opGpsOk();
}
