/*
 * Describes one item attached to a case, whose type is one of the kinds named in the class
 * comment. It is a plain Serializable bean with no checks, so any string is accepted for type and
 * urls.
 */
package cn.selnelix.app.domain;

import java.io.Serializable;

/**
 * 病历资料, type: txt pic video audio
 */
public class CaseResource implements Serializable {

	private int id;
	private String type;
	private String title;
	private String description;
	/**
	 * Stored as a single string even though the name is plural; this class never splits it.
	 */
	private String urls;
	private int seconds;
	private String thumbpath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrls() {
		return urls;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public String getThumbpath() {
		return thumbpath;
	}

	public void setThumbpath(String thumbpath) {
		this.thumbpath = thumbpath;
	}
}
