/*
 * Plain record of a video's ID, title, duration, file path and size.
 */
package cn.selnelix.app.hx.domain;

public class VideoEntity {
	public int ID;
	public String title;
	public int duration;
	public String filePath;
	public int size;
}
