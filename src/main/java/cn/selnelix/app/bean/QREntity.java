/*
 * Holds a doctor's QR code data: bgpic, the doctor's name, title, hospital, department and photo,
 * the case and doctor ids, and the qrcode string. Fields are private and reached only through
 * getters and setters that store and return values unchanged. The ids are ints and every other
 * field is a String.
 */
package cn.selnelix.app.bean;

public class QREntity {

    private String bgpic;
    /**
     * caseid and doctorid are ints here, unlike the String ids in DoctorCaseBean, so an unset
     * value reads as 0 rather than null.
     */
    private int caseid;
    private String ddepart;
    private String dhospital;
    private String dname;
    private int doctorid;
    private String dphoto;
    private String dtitle;
    private String qrcode;

    public String getBgpic() {
        return bgpic;
    }

    public void setBgpic(String bgpic) {
        this.bgpic = bgpic;
    }

    public int getCaseid() {
        return caseid;
    }

    public void setCaseid(int caseid) {
        this.caseid = caseid;
    }

    public String getDdepart() {
        return ddepart;
    }

    public void setDdepart(String ddepart) {
        this.ddepart = ddepart;
    }

    public String getDhospital() {
        return dhospital;
    }

    public void setDhospital(String dhospital) {
        this.dhospital = dhospital;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public int getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(int doctorid) {
        this.doctorid = doctorid;
    }

    public String getDphoto() {
        return dphoto;
    }

    public void setDphoto(String dphoto) {
        this.dphoto = dphoto;
    }

    public String getDtitle() {
        return dtitle;
    }

    public void setDtitle(String dtitle) {
        this.dtitle = dtitle;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
}
