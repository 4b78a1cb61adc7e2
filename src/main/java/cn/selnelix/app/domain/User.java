/*
 * Holds a doctor's profile as the app receives it. UserInfoEngine fills one from the value field
 * of the doctor-show reply with fastjson, which maps JSON keys onto these accessors by property
 * name. DemoHelper turns the logged-in User into the chat library's user for nickname and avatar.
 * Serializable lets it be stored or passed with Java serialization.
 */
package cn.selnelix.app.domain;

import java.io.Serializable;

/**
 * 医生
 */
public class User implements Serializable {

	/**
	 * Numeric id; UserInfoEngine takes a doctor id as a string and sends it as doctor.id.
	 */
	private int id;
	private String name;
	private String username;
	private String phone;
	private String sex;
	private String province;
	private String hospital;
	private String depart;
	private String title;
	private String certCode;
	private String email;
	private String logoPath;
	private String invitationCode;
	/**
	 * rank and scores are plain ints that default to 0 when the JSON omits them, so a 0 cannot be
	 * told apart from a missing value.
	 */
	private int rank;
	private int scores;
	/**
	 * Defaults to false when absent from the JSON, the same as an explicit false.
	 */
	private boolean certificated;
	private String creationtime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCertCode() {
		return certCode;
	}

	public void setCertCode(String certCode) {
		this.certCode = certCode;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getInvitationCode() {
		return invitationCode;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getScores() {
		return scores;
	}

	public void setScores(int scores) {
		this.scores = scores;
	}

	public boolean isCertificated() {
		return certificated;
	}

	public void setCertificated(boolean certificated) {
		this.certificated = certificated;
	}

	public String getCreationtime() {
		return creationtime;
	}

	public void setCreationtime(String creationtime) {
		this.creationtime = creationtime;
	}
}
