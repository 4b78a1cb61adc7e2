/*
 * Holds one case record as returned by the case-list requests in CaseInfoEngine, which builds
 * lists of it with fastjson. fastjson matches JSON keys to the bean properties named by these
 * getters and setters, so renaming an accessor changes which key is read. Implementing
 * Serializable lets a Case be written with standard Java serialization.
 */
package cn.selnelix.app.domain;

import java.io.Serializable;

/**
 * 病历
 */
public class Case implements Serializable {

	/**
	 * Record id; the case-list requests page by passing the id of the last record of the previous
	 * page as the border.
	 */
	private int id;
	private String name;
	private String phone;
	private String idcard;
	private int age;
	private String sex;
	private String province;
	private String symptom;
	private String diagnosis;
	private String photo;
	private int doctorId;
	private int dcid;
	private boolean issf;
	private String maker;
	/**
	 * Kept as the text received; unlike appcreationtime it is never parsed into a number here.
	 */
	private String modifytime;
	private long appcreationtime;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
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

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	public String getDiagnosis() {
		return diagnosis;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	public int getDcid() {
		return dcid;
	}

	public void setDcid(int dcid) {
		this.dcid = dcid;
	}

	/**
	 * The boolean getter uses the is prefix, so the bean property fastjson sees is issf.
	 */
	public boolean isIssf() {
		return issf;
	}

	public void setIssf(boolean issf) {
		this.issf = issf;
	}

	public String getMaker() {
		return maker;
	}

	public void setMaker(String maker) {
		this.maker = maker;
	}

	public String getModifytime() {
		return modifytime;
	}

	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}

	public long getAppcreationtime() {
		return appcreationtime;
	}

	public void setAppcreationtime(long appcreationtime) {
		this.appcreationtime = appcreationtime;
	}
}
