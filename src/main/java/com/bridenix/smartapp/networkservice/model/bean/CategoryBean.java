/*
 * Describes a category with three photo paths and a list of sub-categories, and parcels them
 * recursively. secondCategorys is written with writeTypedList and read back with this class's own
 * CREATOR, so a whole tree travels in one parcel. Read and write orders must match field for
 * field. Lists and sets compare beans by categoryId alone.
 */
package com.bridenix.smartapp.networkservice.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class CategoryBean implements Parcelable {
    private int categoryId;
    private String categoryName;
    private String categoryDefaultPhoto;
    private String categoryCheckPhoto;
    private String categoryUncheckedPhoto;
    /**
     * Each child is a full CategoryBean, so children can have children, and each child keeps its
     * own selected flag.
     */
    private List<CategoryBean> secondCategorys;
    /**
     * Part of the parcel but not of equals, so toggling it never changes whether a list contains
     * the bean.
     */
    private boolean selected;

    public CategoryBean() {
    }

    protected CategoryBean(Parcel in) {
        categoryId = in.readInt();
        categoryName = in.readString();
        categoryDefaultPhoto = in.readString();
        categoryCheckPhoto = in.readString();
        categoryUncheckedPhoto = in.readString();
        // Reuses CREATOR for each child, recursing once per level of the tree.
        secondCategorys = in.createTypedArrayList(CategoryBean.CREATOR);
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryId);
        dest.writeString(categoryName);
        dest.writeString(categoryDefaultPhoto);
        dest.writeString(categoryCheckPhoto);
        dest.writeString(categoryUncheckedPhoto);
        dest.writeTypedList(secondCategorys);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel in) {
            return new CategoryBean(in);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryDefaultPhoto() {
        return categoryDefaultPhoto;
    }

    public void setCategoryDefaultPhoto(String categoryDefaultPhoto) {
        this.categoryDefaultPhoto = categoryDefaultPhoto;
    }

    public String getCategoryCheckPhoto() {
        return categoryCheckPhoto;
    }

    public void setCategoryCheckPhoto(String categoryCheckPhoto) {
        this.categoryCheckPhoto = categoryCheckPhoto;
    }

    public String getCategoryUncheckedPhoto() {
        return categoryUncheckedPhoto;
    }

    public void setCategoryUncheckedPhoto(String categoryUncheckedPhoto) {
        this.categoryUncheckedPhoto = categoryUncheckedPhoto;
    }

    public List<CategoryBean> getSecondCategorys() {
        return secondCategorys;
    }

    public void setSecondCategorys(List<CategoryBean> secondCategorys) {
        this.secondCategorys = secondCategorys;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Two beans are the same category when their ids match, whatever else differs.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false.
        return o instanceof CategoryBean && ((CategoryBean) o).categoryId == categoryId;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, so beans that are equal by id hash alike in a HashMap or HashSet;
        // id 7 hashes to 7.
        return categoryId;
    }
}
