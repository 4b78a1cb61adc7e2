/*
 * Pairs an image URL with an int type code for one grid entry. An entry whose fields were never
 * set reads type 0 and a null imgurl.
 */
package cn.selnelix.app.bean;

/**
 * 图片, type 1 图片 2 添加按钮
 */
public class ImageBean {

    private String imgurl;
    private int type;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
