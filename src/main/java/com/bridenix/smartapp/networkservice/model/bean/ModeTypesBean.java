/*
 * Describes one mode type of a product: ids, a name, a value, creation details, a binding flag, a
 * list of ModeValuesBean entries and a selection flag marking the chosen entry. It can be passed
 * through a Parcel, for example inside an Intent or Bundle. It sorts by modeTypeId, so a list of
 * types can be ordered with Collections.sort. The Parcel constructor and writeToParcel must handle
 * the fields in the same order, because a Parcel stores values by position, not by name.
 */
package com.bridenix.smartapp.networkservice.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * 模式类型对象
 */
public class ModeTypesBean implements Parcelable,Comparable<ModeTypesBean> {

    private int modeTypeId;
    private int productModeId;
    private int productId;
    private String modeTypeName;
    private int modeValue;
    private String founder;
    private String createDate;
    private String remarks;
    private String modeTypeDic;
    /**
     * Kept as an int and parcelled with writeInt, unlike isSelected, which travels as a byte.
     */
    private int isBind;
    private List<ModeValuesBean> modeValues;
    private boolean isSelected; //标记是否选中该条目

    /**
     * Reads the fields in the exact order writeToParcel writes them. A new field must be added at
     * the same position in both methods, or every later value is read into the wrong field.
     */
    protected ModeTypesBean(Parcel in) {
        modeTypeId = in.readInt();
        productModeId = in.readInt();
        productId = in.readInt();
        modeTypeName = in.readString();
        modeValue = in.readInt();
        founder = in.readString();
        createDate = in.readString();
        remarks = in.readString();
        modeTypeDic = in.readString();
        isBind = in.readInt();
        // Rebuilds the list through ModeValuesBean.CREATOR, so ModeValuesBean has to be
        // Parcelable.
        modeValues = in.createTypedArrayList(ModeValuesBean.CREATOR);
        // Any non-zero byte counts as selected; writeToParcel writes 1 for true and 0 for false.
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(modeTypeId);
        dest.writeInt(productModeId);
        dest.writeInt(productId);
        dest.writeString(modeTypeName);
        dest.writeInt(modeValue);
        dest.writeString(founder);
        dest.writeString(createDate);
        dest.writeString(remarks);
        dest.writeString(modeTypeDic);
        dest.writeInt(isBind);
        dest.writeTypedList(modeValues);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    /**
     * Android uses this to rebuild instances and arrays of this type from a Parcel, so the field
     * must stay public, static and named CREATOR.
     */
    public static final Creator<ModeTypesBean> CREATOR = new Creator<ModeTypesBean>() {
        @Override
        public ModeTypesBean createFromParcel(Parcel in) {
            return new ModeTypesBean(in);
        }

        @Override
        public ModeTypesBean[] newArray(int size) {
            return new ModeTypesBean[size];
        }
    };

    public int getModeTypeId() {
        return modeTypeId;
    }

    public void setModeTypeId(int modeTypeId) {
        this.modeTypeId = modeTypeId;
    }

    public int getProductModeId() {
        return productModeId;
    }

    public void setProductModeId(int productModeId) {
        this.productModeId = productModeId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getModeTypeName() {
        return modeTypeName;
    }

    public void setModeTypeName(String modeTypeName) {
        this.modeTypeName = modeTypeName;
    }

    public int getModeValue() {
        return modeValue;
    }

    public void setModeValue(int modeValue) {
        this.modeValue = modeValue;
    }

    public String getFounder() {
        return founder;
    }

    public void setFounder(String founder) {
        this.founder = founder;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getModeTypeDic() {
        return modeTypeDic;
    }

    public void setModeTypeDic(String modeTypeDic) {
        this.modeTypeDic = modeTypeDic;
    }

    public int getIsBind() {
        return isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public List<ModeValuesBean> getModeValues() {
        return modeValues;
    }

    public void setModeValues(List<ModeValuesBean> modeValues) {
        this.modeValues = modeValues;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int compareTo(@NonNull ModeTypesBean o) {
        // Orders ascending by modeTypeId: ids 3 and 5 give -1, ids 5 and 3 give 1, and equal ids
        // give 0. Direct comparisons are used, so large ids cannot overflow as a subtraction
        // could.
        return this.getModeTypeId()>o.getModeTypeId()?1:(this.getModeTypeId()==o.getModeTypeId()?0:-1);
    }

    @Override
    public String toString() {
        // Lists every field, including the nested modeValues list, for logging and debugging.
        return "ModeTypesBean{" +
                "modeTypeId=" + modeTypeId +
                ", productModeId=" + productModeId +
                ", productId=" + productId +
                ", modeTypeName='" + modeTypeName + '\'' +
                ", modeValue=" + modeValue +
                ", founder='" + founder + '\'' +
                ", createDate='" + createDate + '\'' +
                ", remarks='" + remarks + '\'' +
                ", modeTypeDic='" + modeTypeDic + '\'' +
                ", isBind=" + isBind +
                ", modeValues=" + modeValues +
                ", isSelected=" + isSelected +
                '}';
    }
}
