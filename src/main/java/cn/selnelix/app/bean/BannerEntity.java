/*
 * Describes one carousel slide with three URL strings. All three start null, and the class does no
 * validation or fallback between them.
 */
package cn.selnelix.app.bean;

/**
 * 轮播图
 */
public class BannerEntity {

    private String imgurl;
    private String purl;
    private String gotourl;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getPurl() {
        return purl;
    }

    public void setPurl(String purl) {
        this.purl = purl;
    }

    public String getGotourl() {
        return gotourl;
    }

    public void setGotourl(String gotourl) {
        this.gotourl = gotourl;
    }
}
