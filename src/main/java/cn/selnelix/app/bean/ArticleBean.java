/*
 * Holds one article or post as plain fields with getters and setters. Nothing here converts or
 * checks values, so unset strings read null and the two counters read 0.
 */
package cn.selnelix.app.bean;

/**
 * 文章/帖子
 */
public class ArticleBean {

    private int id;
    private String title;
    private String content;
    private String banner;
    private String pageUrl;
    /**
     * tags and attachments are each a single string rather than a list, so any splitting into
     * parts falls to the code that reads them.
     */
    private String tags;
    private String attachments;
    /**
     * clicks and pings are ints and read 0 when never set.
     */
    private int clicks;
    private int pings;
    /**
     * Both times are stored as strings and nothing here parses them, so sorting or formatting them
     * needs a parse first.
     */
    private String publishtime;
    private String creationtime;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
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

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public String getCreationtime() {
        return creationtime;
    }

    public void setCreationtime(String creationtime) {
        this.creationtime = creationtime;
    }
}
