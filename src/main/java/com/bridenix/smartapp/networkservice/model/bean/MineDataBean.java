/*
 * Plain value for one entry: an int id, a name and an int imgRes, with no Parcelable support.
 */
package com.bridenix.smartapp.networkservice.model.bean;

public class MineDataBean {
    private int id;
    private String name;
    private int imgRes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    /**
     * The only constructor declared, so code creates each entry with all three values at once.
     */
    public MineDataBean(int id, String name, int imgRes) {
        this.id = id;
        this.name = name;
        this.imgRes = imgRes;
    }
}
