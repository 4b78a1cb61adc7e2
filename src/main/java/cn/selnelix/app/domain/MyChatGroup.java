/*
 * Pairs a case id with the string id of its chat group; a plain bean with no validation.
 */
package cn.selnelix.app.domain;

/**
 * 聊天群
 */
public class MyChatGroup {

	private int caseId;
	private String huanxinId;

	public int getCaseId() {
		return caseId;
	}

	public void setCaseId(int caseId) {
		this.caseId = caseId;
	}

	public String getHuanxinId() {
		return huanxinId;
	}

	public void setHuanxinId(String huanxinId) {
		this.huanxinId = huanxinId;
	}
}
