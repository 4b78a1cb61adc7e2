package cn.selnelix.app.engine;

/** 应用信息相关的请求（启动页持有，暂无请求） */
public class AppInfoEngine {
}
