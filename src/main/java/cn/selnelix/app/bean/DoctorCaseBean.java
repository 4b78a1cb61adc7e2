/*
 * Plain public-field holder linking a case to a doctor, in which every value, including ids and
 * isPlan, is a String.
 */
package cn.selnelix.app.bean;

/**
 * 当前医生和病例
 */
public class DoctorCaseBean {

    public String caseid;
    public String createtime;
    public String doctorid;
    public String id;
    public String isPlan;
    public String method;
    public String openid;
    public String yytxstatus;
}
