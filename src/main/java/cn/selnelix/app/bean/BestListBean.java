/*
 * Holds one curated collection's display data: id, title, banner, description, tags and amount. It
 * is a plain field holder with no logic.
 */
package cn.selnelix.app.bean;

/**
 * 精选合集
 */
public class BestListBean {

    private int id;
    private String title;
    private String banner;
    private String description;
    private String tags;
    /**
     * amount is an int and reads 0 if never set. tags is one string, not a list.
     */
    private int amount;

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

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
