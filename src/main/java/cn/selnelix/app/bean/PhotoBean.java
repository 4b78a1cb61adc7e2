/*
 * Pairs a path with a type flag that marks add-button or picture entries.
 */
package cn.selnelix.app.bean;

public class PhotoBean {
    public int type = 0;// 0是添加 1是图片
    public String path;

}
