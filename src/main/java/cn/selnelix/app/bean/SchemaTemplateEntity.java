/*
 * Holds one follow-up template's id, name, description, creation time and timetype, and implements
 * Parcelable. The two ints and three strings are written and read in matching order.
 */
package cn.selnelix.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 随访模板
 */
public class SchemaTemplateEntity implements Parcelable {

    public int id;
    public String name;
    public String descrption;
    public String creationtime;
    public int timetype;

    public SchemaTemplateEntity() {
    }

    /**
     * Reads int, string, string, string, int, the same sequence that writeToParcel emits. Changing
     * one side alone misreads every field after the change.
     */
    protected SchemaTemplateEntity(Parcel in) {
        id = in.readInt();
        name = in.readString();
        descrption = in.readString();
        creationtime = in.readString();
        timetype = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(descrption);
        dest.writeString(creationtime);
        dest.writeInt(timetype);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild instances and arrays, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<SchemaTemplateEntity> CREATOR = new Creator<SchemaTemplateEntity>() {
        @Override
        public SchemaTemplateEntity createFromParcel(Parcel in) {
            return new SchemaTemplateEntity(in);
        }

        @Override
        public SchemaTemplateEntity[] newArray(int size) {
            return new SchemaTemplateEntity[size];
        }
    };
}
