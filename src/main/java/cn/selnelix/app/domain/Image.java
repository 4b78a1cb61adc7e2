/*
 * Keeps the albums and a flat list of all images; the getters return the live, initially empty
 * lists, which callers fill in place.
 */
package cn.selnelix.app.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部图片及其相册
 */
public class Image {
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	private List<ImageItem> imageItems = new ArrayList<ImageItem>();

	public List<ImageBucket> getBuckets() {
		return buckets;
	}

	public List<ImageItem> getImageItems() {
		return imageItems;
	}
}
