/*
 * Carries one course award (code, course id, image path, title) and implements Parcelable so it
 * can be put into an Intent or Bundle. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them.
 */
package cn.selnelix.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程奖状
 */
public class AwardBean implements Parcelable {

    private String code;
    private int courseid;
    private String imagepath;
    private String title;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Empty constructor for building an instance field by field through the setters.
     */
    public AwardBean() {
    }

    /**
     * Reads string, int, string, string. Changing this order or these types without making the
     * same change in writeToParcel shifts every later field.
     */
    protected AwardBean(Parcel in) {
        code = in.readString();
        courseid = in.readInt();
        imagepath = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeInt(courseid);
        dest.writeString(imagepath);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild single instances and arrays, so it has to stay public, static
     * and named CREATOR.
     */
    public static final Creator<AwardBean> CREATOR = new Creator<AwardBean>() {
        @Override
        public AwardBean createFromParcel(Parcel in) {
            return new AwardBean(in);
        }

        @Override
        public AwardBean[] newArray(int size) {
            return new AwardBean[size];
        }
    };
}
