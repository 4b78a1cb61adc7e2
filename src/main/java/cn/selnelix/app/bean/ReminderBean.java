/*
 * Holds one medication reminder as public String fields and implements Parcelable so it can be
 * passed between components. The Parcel constructor reads the thirteen strings in the same order
 * writeToParcel writes them.
 */
package cn.selnelix.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用药提醒
 */
public class ReminderBean implements Parcelable {

    /**
     * Every field is a String, ids and counts included, so numeric use needs parsing.
     * Integer.parseInt throws NumberFormatException on null or non-numeric text.
     */
    public String id;
    public String dcid;
    public String title;
    public String content;
    public String description;
    public String pic1;
    public String audio1;
    public String settings;// 提醒时间, 逗号分隔
    public String weekdays;// 循环的星期, 如 "135"
    public String alivestart;
    public String aliveend;
    public String ringtimes;
    public String replytimes;

    public ReminderBean() {
    }

    /**
     * This order must mirror writeToParcel exactly. Inserting a field on one side only shifts
     * every later string; for example, title would be read into content.
     */
    protected ReminderBean(Parcel in) {
        id = in.readString();
        dcid = in.readString();
        title = in.readString();
        content = in.readString();
        description = in.readString();
        pic1 = in.readString();
        audio1 = in.readString();
        settings = in.readString();
        weekdays = in.readString();
        alivestart = in.readString();
        aliveend = in.readString();
        ringtimes = in.readString();
        replytimes = in.readString();
    }

    /**
     * writeString accepts null and readString returns it as null, so unset fields survive the
     * round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(dcid);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(description);
        dest.writeString(pic1);
        dest.writeString(audio1);
        dest.writeString(settings);
        dest.writeString(weekdays);
        dest.writeString(alivestart);
        dest.writeString(aliveend);
        dest.writeString(ringtimes);
        dest.writeString(replytimes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild instances and arrays when unparcelling.
     */
    public static final Creator<ReminderBean> CREATOR = new Creator<ReminderBean>() {
        @Override
        public ReminderBean createFromParcel(Parcel in) {
            return new ReminderBean(in);
        }

        @Override
        public ReminderBean[] newArray(int size) {
            return new ReminderBean[size];
        }
    };
}
