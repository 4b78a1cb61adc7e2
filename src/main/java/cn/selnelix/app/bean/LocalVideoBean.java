package cn.selnelix.app.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地课程数据
 */
@Table(name = "local_video")
public class LocalVideoBean {

    /**
     * Primary key that the database fills on insert because autoGen is true. Before the first save
     * it is 0, and set_id can also overwrite it from JSON.
     */
    @Column(name = "_id", isId = true, autoGen = true)
    private int _id;

    /**
     * 对应，course_video的id
     */
    private int course_video_id;

    public int getCourse_video_id() {
        return course_video_id;
    }

    public void setCourse_video_id(int course_video_id) {
        this.course_video_id = course_video_id;
    }

    /**
     * 是否被允许(是否已经购买)
     */
    private boolean allowed;

    /**
     * allowed is not a column either, so it reads false after loading from the database unless the
     * caller sets it.
     */
    public boolean isAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    @Column(name = "aesKey")
    private String aesKey;

    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    /**
     * 下载Id,用于判断下载暂停等状态
     */
    @Column(name = "dowlnload_id")
    private long dowlnload_id;

    /**
     * The column name is spelled dowlnload_id, the same as the field, and renaming either one
     * breaks reading of rows already saved.
     */
    public long getDowlnload_id() {
        return dowlnload_id;
    }

    public void setDowlnload_id(long dowlnload_id) {
        this.dowlnload_id = dowlnload_id;
    }

    /**
     * 下载url
     */
    @Column(name = "download_path")
    private String dowlnload_path;

    /**
     * The field dowlnload_path is stored under the column name download_path, so database queries
     * must use download_path rather than the field name.
     */
    public String getDowlnload_path() {
        return dowlnload_path;
    }

    public void setDowlnload_path(String dowlnload_path) {
        this.dowlnload_path = dowlnload_path;
    }

    /**
     * 使用数据库设值,判断是否为本地视频 0 未下载 1 已下载
     */
    @Column(name = "is_download")
    private int is_download = 0;

    /**
     * Starts at 0 for a new bean, and the setter accepts any int without limiting it to 0 or 1.
     */
    public int getIs_download() {
        return is_download;
    }

    public void setIs_download(int is_download) {
        this.is_download = is_download;
    }


    /*本地库自增ID*/
    public int get_id() {
        return _id;
    }

    /**
     * fastjson maps a JSON key "_id" onto this setter, so parsed JSON can replace the locally
     * generated key.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "_id")
    public void set_id(int _id) {
        this._id = _id;
    }

    private String appupdatetime;
    @Column(name = "banner")
    private String banner;
    private int category;
    @Column(name = "clicks")
    private int clicks;
    @Column(name = "content")
    private String content;
    private String creationtime;
    private String description;
    @Column(name = "id")
    private int id;
    @Column(name = "listed")
    private boolean listed;
    @Column(name = "pageUrl")
    private String pageUrl;
    private int pings;
    private boolean published;
    @Column(name = "title")
    private String title;
    private int type;
    private String updatetime;
    private int vprice;
    @Column(name = "vseconds")
    private int vseconds;
    private boolean watched;
    private int zans;

    public String getAppupdatetime() {
        return appupdatetime;
    }

    public void setAppupdatetime(String appupdatetime) {
        this.appupdatetime = appupdatetime;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getClicks() {
        return clicks;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreationtime() {
        return creationtime;
    }

    public void setCreationtime(String creationtime) {
        this.creationtime = creationtime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isListed() {
        return listed;
    }

    public void setListed(boolean listed) {
        this.listed = listed;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public int getPings() {
        return pings;
    }

    public void setPings(int pings) {
        this.pings = pings;
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public int getVprice() {
        return vprice;
    }

    public void setVprice(int vprice) {
        this.vprice = vprice;
    }

    public int getVseconds() {
        return vseconds;
    }

    public void setVseconds(int vseconds) {
        this.vseconds = vseconds;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public int getZans() {
        return zans;
    }

    public void setZans(int zans) {
        this.zans = zans;
    }

}
