/*
 * Maps rows of the course_video table through xUtils database annotations. Each annotated field is
 * one column. Only read accessors exist, and nothing in the class assigns the fields, so their
 * values come through the column mapping.
 */
package cn.selnelix.app.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 旧版本的课程视频表, 升级数据库时迁移到 download_video
 */
@Table(name = "course_video")
public class CourseVideoEntity {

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
     * The column is named download_path while the field is dowlnload_path. The table only knows
     * the column name, so queries must use download_path.
     */
    @Column(name = "download_path")
    private String dowlnload_path;
    @Column(name = "is_download")
    private int is_download;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBanner() {
        return banner;
    }

    public String getContent() {
        return content;
    }

    public int getClicks() {
        return clicks;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public int getVseconds() {
        return vseconds;
    }

    public String getDowlnload_path() {
        return dowlnload_path;
    }

    public int getIs_download() {
        return is_download;
    }
}
