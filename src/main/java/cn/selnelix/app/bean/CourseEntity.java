/*
 * Holds one course as plain fields with getters and setters: display text and images, a profile
 * block (photo, name, hospital, department, education, job title), a zip URL, counters, category
 * and type codes, two prices and two flags. The class computes nothing from these values, so any
 * comparison or derived figure is worked out by the code that reads them.
 */
package cn.selnelix.app.bean;

/**
 * 课程
 */
public class CourseEntity {

    private int id;
    private String title;
    private String banner;
    private String photo;
    private String name;
    private String hospital;
    private String department;
    private String education;
    private String jobtitle;
    private String description;
    private String buyremark;
    /**
     * zipurl is a plain string. Nothing here downloads it or checks it.
     */
    private String zipurl;
    /**
     * The three counters are ints and read 0 when never set.
     */
    private int buynumber;
    private int watchnumber;
    private int totalnumber;
    /**
     * category and type are raw ints. No constants or range checks exist here, so their meaning
     * lives entirely in the code that reads them.
     */
    private int category;
    private int type;
    private int doctorid;
    /**
     * price and discounted are doubles, so a decimal amount such as 19.9 is not exact: 19.9 * 100
     * gives 1989.9999999999998, and casting that to int yields 1989.
     */
    private double price;
    private double discounted;
    /**
     * Both flags read false until set. The accessor for isbuy is named isIsbuy, with setIsbuy as
     * its setter.
     */
    private boolean isbuy;
    private boolean allwatched;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public void setJobtitle(String jobtitle) {
        this.jobtitle = jobtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBuyremark() {
        return buyremark;
    }

    public void setBuyremark(String buyremark) {
        this.buyremark = buyremark;
    }

    public String getZipurl() {
        return zipurl;
    }

    public void setZipurl(String zipurl) {
        this.zipurl = zipurl;
    }

    public int getBuynumber() {
        return buynumber;
    }

    public void setBuynumber(int buynumber) {
        this.buynumber = buynumber;
    }

    public int getWatchnumber() {
        return watchnumber;
    }

    public void setWatchnumber(int watchnumber) {
        this.watchnumber = watchnumber;
    }

    public int getTotalnumber() {
        return totalnumber;
    }

    public void setTotalnumber(int totalnumber) {
        this.totalnumber = totalnumber;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(int doctorid) {
        this.doctorid = doctorid;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDiscounted() {
        return discounted;
    }

    public void setDiscounted(double discounted) {
        this.discounted = discounted;
    }

    public boolean isIsbuy() {
        return isbuy;
    }

    public void setIsbuy(boolean isbuy) {
        this.isbuy = isbuy;
    }

    public boolean isAllwatched() {
        return allwatched;
    }

    public void setAllwatched(boolean allwatched) {
        this.allwatched = allwatched;
    }
}
