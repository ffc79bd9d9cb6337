/*
 * Parcelable summary of one push message: its pushId, an int type, a title, createDate and an int
 * status. Fields are written and read back in the same order: string, int, string, string, int. A
 * mismatch would read an int where a string was written.
 */
package com.bridenix.smartapp.networkservice.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgSubData implements Parcelable {
    private String pushId;
    private int type;
    private String title;
    /**
     * Kept as text; nothing here parses it into a date.
     */
    private String createDate;
    private int status;

    public MsgSubData() {
    }

    protected MsgSubData(Parcel in) {
        pushId = in.readString();
        type = in.readInt();
        title = in.readString();
        createDate = in.readString();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushId);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(createDate);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild the object from a parcel.
     */
    public static final Creator<MsgSubData> CREATOR = new Creator<MsgSubData>() {
        @Override
        public MsgSubData createFromParcel(Parcel in) {
            return new MsgSubData(in);
        }

        @Override
        public MsgSubData[] newArray(int size) {
            return new MsgSubData[size];
        }
    };

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
