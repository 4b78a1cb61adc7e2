package cn.selnelix.app.swipemenulistview;

/**
 * 侧滑菜单（SwipeMenuCreator 创建时传入）
 */
public class SwipeMenu {
}
