/*
 * Carries one user's id, phone, nickname, head photo, status and product list, plus a selected
 * flag, between screens as a Parcelable. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Changing one side without the other shifts every later field.
 */
package com.bridenix.smartapp.networkservice.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class AuthUserInfoBean implements Parcelable {
    private String userId;
    private String phone;
    private String nickName;
    private String headPhone;
    private int status;
    /**
     * Parcelled with ProductBean.CREATOR, so ProductBean must stay Parcelable.
     */
    private List<ProductBean> products;
    /**
     * Travels in the parcel as one byte, 1 for true and 0 for false.
     */
    private boolean selected;

    public AuthUserInfoBean() {
    }

    protected AuthUserInfoBean(Parcel in) {
        userId = in.readString();
        phone = in.readString();
        nickName = in.readString();
        headPhone = in.readString();
        status = in.readInt();
        // Builds a new list from the typed entries that writeTypedList wrote.
        products = in.createTypedArrayList(ProductBean.CREATOR);
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(phone);
        dest.writeString(nickName);
        dest.writeString(headPhone);
        dest.writeInt(status);
        dest.writeTypedList(products);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild the bean from a parcel; newArray only allocates the array.
     */
    public static final Creator<AuthUserInfoBean> CREATOR = new Creator<AuthUserInfoBean>() {
        @Override
        public AuthUserInfoBean createFromParcel(Parcel in) {
            return new AuthUserInfoBean(in);
        }

        @Override
        public AuthUserInfoBean[] newArray(int size) {
            return new AuthUserInfoBean[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPhone() {
        return headPhone;
    }

    public void setHeadPhone(String headPhone) {
        this.headPhone = headPhone;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ProductBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductBean> products) {
        this.products = products;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
