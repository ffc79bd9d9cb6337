/*
 * Parcelable holder for one mode setting: an id, a name, a modeDic string, and an int value with
 * its maxValue. The parcel constructor reads the five fields in the same order writeToParcel
 * writes them, with ints and strings interleaved. Any new field must be added at the same place on
 * both sides.
 */
package com.bridenix.smartapp.networkservice.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ModeValuesBean implements Parcelable {
    private int modeValueId;
    private String name;
    private String modeDic;
    private int maxValue;
    /**
     * Nothing here keeps value between 0 and maxValue; the setters store whatever they are given.
     */
    private int value;

    public ModeValuesBean() {
    }

    protected ModeValuesBean(Parcel in) {
        modeValueId = in.readInt();
        name = in.readString();
        modeDic = in.readString();
        maxValue = in.readInt();
        value = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(modeValueId);
        dest.writeString(name);
        dest.writeString(modeDic);
        dest.writeInt(maxValue);
        dest.writeInt(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Intent extras and bundles rebuild the bean; newArray only allocates the array.
     */
    public static final Creator<ModeValuesBean> CREATOR = new Creator<ModeValuesBean>() {
        @Override
        public ModeValuesBean createFromParcel(Parcel in) {
            return new ModeValuesBean(in);
        }

        @Override
        public ModeValuesBean[] newArray(int size) {
            return new ModeValuesBean[size];
        }
    };

    public int getModeValueId() {
        return modeValueId;
    }

    public void setModeValueId(int modeValueId) {
        this.modeValueId = modeValueId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModeDic() {
        return modeDic;
    }

    public void setModeDic(String modeDic) {
        this.modeDic = modeDic;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
