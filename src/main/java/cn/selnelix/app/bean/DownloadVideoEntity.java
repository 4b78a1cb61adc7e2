/*
 * Maps rows of the download_video table through xUtils database annotations, with a getter and a
 * setter for every mapped field except the key. The column set matches course_video one for one,
 * with the same names and types.
 */
package cn.selnelix.app.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 旧版本的下载视频表, 升级数据库时迁移到 local_video
 */
@Table(name = "download_video")
public class DownloadVideoEntity {

    /**
     * _id is generated by the database on insert, so setters never touch it. The separate id
     * column is an ordinary value that the setter writes.
     */
    @Column(name = "_id", isId = true, autoGen = true)
    private int _id;
    @Column(name = "id")
    private int id;
    @Column(name = "title")
    private String title;
    @Column(name = "banner")
    private String banner;
    @Column(name = "content")
    private String content;
    @Column(name = "clicks")
    private int clicks;
    @Column(name = "pageUrl")
    private String pageUrl;
    @Column(name = "vseconds")
    private int vseconds;
    /**
     * The stored column name is download_path even though the field and its accessors are spelled
     * dowlnload_path. Any query or selector has to use the column name.
     */
    @Column(name = "download_path")
    private String dowlnload_path;
    /**
     * is_download is an int, not a boolean, and the class gives its values no meaning.
     */
    @Column(name = "is_download")
    private int is_download;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getClicks() {
        return clicks;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public int getVseconds() {
        return vseconds;
    }

    public void setVseconds(int vseconds) {
        this.vseconds = vseconds;
    }

    public String getDowlnload_path() {
        return dowlnload_path;
    }

    public void setDowlnload_path(String dowlnload_path) {
        this.dowlnload_path = dowlnload_path;
    }

    public int getIs_download() {
        return is_download;
    }

    public void setIs_download(int is_download) {
        this.is_download = is_download;
    }
}
