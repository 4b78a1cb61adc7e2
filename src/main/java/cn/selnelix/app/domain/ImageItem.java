/*
 * One picture or video in an album; the fields are public and set directly, and only size and
 * thumbnailPath also have getters.
 */
package cn.selnelix.app.domain;

import java.io.Serializable;

/**
 * 相册中的一张图片或一个视频
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String imagePath;
	public String thumbnailPath;
	public String title;
	public int size;
	public String length;// 视频时长, 毫秒
	public String orientation;
	public boolean isSelected = false;

	public int getSize() {
		return size;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}
}
