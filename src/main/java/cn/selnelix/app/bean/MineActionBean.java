/*
 * Plain holder for an action entry made of an id, titleStr, iconRes and bgRes.
 */
package cn.selnelix.app.bean;

public class MineActionBean {
    public int id;
    public String titleStr;
    public int iconRes;
    public int bgRes;
}
