/*
 * Holds one follow-up plan item: a day count, three int timing codes, an int status, two long
 * timestamps and text content. caseid and dwmtype have setters but no getters, so through this
 * class's methods they can be written but not read back.
 */
package cn.selnelix.app.bean;

/**
 * 随访计划项
 */
public class FollowUpEntity {

    private int id;
    private int caseid;
    private int days;
    /**
     * status, timetype and abtype are raw ints with no constants or checks here.
     */
    private int status;
    private int timetype;
    private int abtype;
    private int dwmtype;
    /**
     * These two times are longs, while other beans here keep times as strings. Nothing in this
     * class fixes their unit or converts them.
     */
    private long appstarttime;
    private long apprealtime;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCaseid(int caseid) {
        this.caseid = caseid;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTimetype() {
        return timetype;
    }

    public void setTimetype(int timetype) {
        this.timetype = timetype;
    }

    public int getAbtype() {
        return abtype;
    }

    public void setAbtype(int abtype) {
        this.abtype = abtype;
    }

    public void setDwmtype(int dwmtype) {
        this.dwmtype = dwmtype;
    }

    public long getAppstarttime() {
        return appstarttime;
    }

    public void setAppstarttime(long appstarttime) {
        this.appstarttime = appstarttime;
    }

    public long getApprealtime() {
        return apprealtime;
    }

    public void setApprealtime(long apprealtime) {
        this.apprealtime = apprealtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
