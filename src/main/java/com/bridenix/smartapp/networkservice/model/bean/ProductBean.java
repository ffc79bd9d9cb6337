/*
 * Carries one product and its device so the object can be written to an Android Parcel and rebuilt
 * from it. writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them
 * back in that same order. CREATOR is the entry point the framework calls to rebuild an instance.
 * The nested list of ModeTypesBean is written with writeTypedList and read back through
 * ModeTypesBean.CREATOR, so that type must be Parcelable as well.
 */
package com.bridenix.smartapp.networkservice.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class ProductBean implements Parcelable {
    private int productId;
    private String productName;
    private String deviceId;
    private String deviceName;
    private String devicePhoto;
    private String deviceModel;
    private String linkMode;
    private int bindLevel;
    private int openClose;
    private String instructionsUrl;
    private List<ModeTypesBean> modeTypes;
    private boolean selected;

    public ProductBean() {
    }

    /**
     * Parcel values carry no names, so this order must match writeToParcel exactly; adding,
     * removing or moving a field on one side only shifts every later read and garbles the object.
     */
    protected ProductBean(Parcel in) {
        productId = in.readInt();
        productName = in.readString();
        deviceId = in.readString();
        deviceName = in.readString();
        devicePhoto = in.readString();
        deviceModel = in.readString();
        linkMode = in.readString();
        bindLevel = in.readInt();
        openClose = in.readInt();
        instructionsUrl = in.readString();
        // Rebuilds the list element by element with ModeTypesBean's CREATOR; a null list written
        // by writeTypedList comes back as null, not as an empty list.
        modeTypes = in.createTypedArrayList(ModeTypesBean.CREATOR);
        // The flag travels as a byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productId);
        dest.writeString(productName);
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeString(devicePhoto);
        dest.writeString(deviceModel);
        dest.writeString(linkMode);
        dest.writeInt(bindLevel);
        dest.writeInt(openClose);
        dest.writeString(instructionsUrl);
        dest.writeTypedList(modeTypes);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the written contents.
        return 0;
    }

    /**
     * The framework calls createFromParcel to rebuild an instance and newArray to size arrays of
     * this type; the field must stay public, static and named CREATOR.
     */
    public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
        @Override
        public ProductBean createFromParcel(Parcel in) {
            return new ProductBean(in);
        }

        @Override
        public ProductBean[] newArray(int size) {
            return new ProductBean[size];
        }
    };

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDevicePhoto() {
        return devicePhoto;
    }

    public void setDevicePhoto(String devicePhoto) {
        this.devicePhoto = devicePhoto;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getLinkMode() {
        return linkMode;
    }

    public void setLinkMode(String linkMode) {
        this.linkMode = linkMode;
    }

    public int getBindLevel() {
        return bindLevel;
    }

    public void setBindLevel(int bindLevel) {
        this.bindLevel = bindLevel;
    }

    public int getOpenClose() {
        return openClose;
    }

    public void setOpenClose(int openClose) {
        this.openClose = openClose;
    }

    public String getInstructionsUrl() {
        return instructionsUrl;
    }

    public void setInstructionsUrl(String instructionsUrl) {
        this.instructionsUrl = instructionsUrl;
    }

    public List<ModeTypesBean> getModeTypes() {
        return modeTypes;
    }

    public void setModeTypes(List<ModeTypesBean> modeTypes) {
        this.modeTypes = modeTypes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
