/*
 * Parcelable holder for an inquiry column's name, tips, categoryId and logoRes, which are written
 * and read field by field.
 */
package cn.selnelix.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 问诊栏目
 */
public class ColumnBean implements Parcelable{
    public String name;
    public String tips;
    public String categoryId;
    public int logoRes;

    public ColumnBean() {
    }

    /**
     * Read order must mirror writeToParcel, which writes three strings and then one int. A
     * mismatch scrambles the strings or misreads logoRes.
     */
    protected ColumnBean(Parcel in) {
        name = in.readString();
        tips = in.readString();
        categoryId = in.readString();
        logoRes = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(tips);
        dest.writeString(categoryId);
        dest.writeInt(logoRes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this static CREATOR to rebuild a ColumnBean from a Parcel.
     */
    public static final Creator<ColumnBean> CREATOR = new Creator<ColumnBean>() {
        @Override
        public ColumnBean createFromParcel(Parcel in) {
            return new ColumnBean(in);
        }

        @Override
        public ColumnBean[] newArray(int size) {
            return new ColumnBean[size];
        }
    };
}
