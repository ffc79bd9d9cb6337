/*
 * Carries a reply with one headPhoto string, kept exactly as set, beside what BaseResponse holds.
 */
package com.bridenix.smartapp.networkservice.model.response;

import com.bridenix.smartapp.networkservice.model.BaseResponse;

public class UpdateHeadPhotoResponse extends BaseResponse {
    private String headPhoto;

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }
}
