/*
 * Holds one notice: id, title, content, a send time kept as a string and an int status code. It is
 * a plain holder with no logic.
 */
package cn.selnelix.app.bean;

/**
 * 通知, status 3 已读
 */
public class NoticeEntity {

    private int id;
    private String title;
    private String content;
    private String appsendtime;
    /**
     * status reads 0 when unset. The class defines no constants for it and checks no range.
     */
    private int status;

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

    public String getAppsendtime() {
        return appsendtime;
    }

    public void setAppsendtime(String appsendtime) {
        this.appsendtime = appsendtime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
