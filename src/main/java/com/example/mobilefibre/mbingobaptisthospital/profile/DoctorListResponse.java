/*
 * Gson model whose "data" key holds the DoctorProfile list; it sits under ProfileResponse's
 * "response" key.
 */
package com.example.mobilefibre.mbingobaptisthospital.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DoctorListResponse {
    @Expose
    @SerializedName("data")
    private List<DoctorProfile> data;

    public List<DoctorProfile> getData() {
        return this.data;
    }
}
