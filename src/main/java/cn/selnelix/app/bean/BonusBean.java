/*
 * Moves one bonus record between Android components as a Parcelable. writeToParcel flattens every
 * public field into a Parcel, and the Parcel constructor, reached through CREATOR, rebuilds them
 * in the same sequence. Only type is an int and check a boolean; every other value, including
 * value1 and value2, is a String.
 */
package cn.selnelix.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BonusBean implements Parcelable {

    public String code;
    public String creationtime;
    public String defid;
    public String greeting;
    public String id;
    public String incometime;
    public String status;
    public String title;
    public int type;
    public String usableEnd;
    public String usableLeast;
    public String usableMost;
    public String usableStart;
    public String userid;
    public String value1;
    public String value2;
    public boolean check;// 是否选中，不是后台给的

    public BonusBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding or moving a field on one side only shifts every later read.
     */
    protected BonusBean(Parcel in) {
        code = in.readString();
        creationtime = in.readString();
        defid = in.readString();
        greeting = in.readString();
        id = in.readString();
        incometime = in.readString();
        status = in.readString();
        title = in.readString();
        type = in.readInt();
        usableEnd = in.readString();
        usableLeast = in.readString();
        usableMost = in.readString();
        usableStart = in.readString();
        userid = in.readString();
        value1 = in.readString();
        value2 = in.readString();
        // The boolean travels as one byte, and any nonzero byte reads as true, matching the 1 or 0
        // written at the end of writeToParcel.
        check = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(creationtime);
        dest.writeString(defid);
        dest.writeString(greeting);
        dest.writeString(id);
        dest.writeString(incometime);
        dest.writeString(status);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(usableEnd);
        dest.writeString(usableLeast);
        dest.writeString(usableMost);
        dest.writeString(usableStart);
        dest.writeString(userid);
        dest.writeString(value1);
        dest.writeString(value2);
        dest.writeByte((byte) (check ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR when unmarshalling, so without it the
     * bean cannot be rebuilt from a Parcel.
     */
    public static final Creator<BonusBean> CREATOR = new Creator<BonusBean>() {
        @Override
        public BonusBean createFromParcel(Parcel in) {
            return new BonusBean(in);
        }

        @Override
        public BonusBean[] newArray(int size) {
            return new BonusBean[size];
        }
    };
}
