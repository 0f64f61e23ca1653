/*
 * Top-level Gson model whose "response" key holds a DoctorListResponse, so doctors are reached as
 * getResponse().getData().
 */
package com.example.mobilefibre.mbingobaptisthospital.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileResponse {
    @Expose
    @SerializedName("response")
    private DoctorListResponse response;

    public DoctorListResponse getResponse() {
        return this.response;
    }
}
