/*
 * Groups a titled set of image URLs under an id.
 */
package cn.selnelix.app.bean;

import java.util.List;

/**
 * 病历的一组图片
 */
public class CasePicEntity {

    private int id;
    private String title;
    /**
     * The list is stored and returned without copying, so a change made through either reference
     * affects this object. It is null until set.
     */
    private List<String> picUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(List<String> picUrl) {
        this.picUrl = picUrl;
    }
}
