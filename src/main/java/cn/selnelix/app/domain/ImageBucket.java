/*
 * A named album holding its images; both fields are public and start null.
 */
package cn.selnelix.app.domain;

import java.util.List;

/**
 * 一个相册
 */
public class ImageBucket {
	public String bucketName;
	public List<ImageItem> imageList;
}
