/*
 * xUtils table row keyed by a video id that the caller supplies, since autoGen is off.
 */
package cn.selnelix.app.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 视频播放到的位置
 */
@Table(name = "video_seek")
public class VideoSeekBean {

    /**
     * 视频id
     */
    @Column(name = "id", isId = true, autoGen = false)
    public int id;

    /**
     * Stored in the view_seconds column.
     */
    @Column(name = "view_seconds")
    public long view_seconds;
}
