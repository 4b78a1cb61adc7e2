package cn.brimetec.frame.mvp;

/**
 * <p>Description: 做一些数据处理的实现
 */
public interface IModel {

}
