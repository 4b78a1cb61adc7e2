/*
 * Bean pairing a display name with an int type, with no logic beyond getters and setters.
 */
package cn.selnelix.app.bean;

/**
 * 标签, type 1 标签 2 添加按钮
 */
public class TagEntity {

    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
