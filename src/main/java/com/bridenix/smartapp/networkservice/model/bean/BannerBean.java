/*
 * Holds serializable home-page banner data as two pairs of photo and link strings, one pair for
 * the banner and one for the advertisement. It has plain getters and setters and no checks.
 */
package com.bridenix.smartapp.networkservice.model.bean;

import java.io.Serializable;

/**
 * 首页 轮播图
 */
@SuppressWarnings("serial")
public class BannerBean implements Serializable{

	/**
	 * All four fields stay null until their setters are called.
	 */
	private String advertisePhoto;
	private String bannerPhoto;
	private String bannerUrl;
	private String advertiseUrl;
	public void setAdvertiseUrl(String advertiseUrl) {
		this.advertiseUrl = advertiseUrl;
	}
	public void setAdvertisePhoto(String advertisePhoto) {
		this.advertisePhoto = advertisePhoto;
	}
	public String getAdvertiseUrl() {
		return advertiseUrl;
	}
	public String getAdvertisePhoto() {
		return advertisePhoto;
	}
	public void setBannerPhoto(String bannerPhoto) {
		this.bannerPhoto = bannerPhoto;
	}
	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
	public String getBannerPhoto() {
		return bannerPhoto;
	}
	public String getBannerUrl() {
		return bannerUrl;
	}
}
