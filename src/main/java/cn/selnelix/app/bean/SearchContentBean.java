/*
 * Holds one search hit of any kind in a single shape, with the type string telling the kinds
 * apart. Fields left unset keep their defaults: null for strings and 0 for numbers. It is a plain
 * holder with getters and setters and no logic.
 */
package cn.selnelix.app.bean;

/**
 * 搜索结果, type: course video bundle article post
 */
public class SearchContentBean {

    private int id;
    /**
     * type is a String, so comparisons need equals and must match case exactly. A null type
     * matches no kind.
     */
    private String type;
    private String title;
    private String banner;
    private String description;
    private String tags;
    /**
     * amount, clicks and pings are ints and read 0 when never set.
     */
    private int amount;
    private int clicks;
    private int pings;
    /**
     * price is a double, so decimal prices are stored inexactly and need rounding before display.
     */
    private double price;
    /**
     * updatetime is kept as a string, and nothing here parses it.
     */
    private String updatetime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public int getClicks() {
        return clicks;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }

    public int getPings() {
        return pings;
    }

    public void setPings(int pings) {
        this.pings = pings;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
