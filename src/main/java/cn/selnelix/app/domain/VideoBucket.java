/*
 * A video folder; count starts at 0 and is kept apart from videoList.
 */
package cn.selnelix.app.domain;

import java.util.List;

/**
 * 一个视频文件夹
 */
public class VideoBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> videoList;
}
