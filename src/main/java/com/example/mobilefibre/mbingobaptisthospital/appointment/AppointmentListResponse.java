/*
 * Gson model pairing the "data" list of AppointmentItem with a "success" string; it is the
 * "response" of AppointmentResponse.
 */
package com.example.mobilefibre.mbingobaptisthospital.appointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppointmentListResponse {
    @Expose
    @SerializedName("data")
    private List<AppointmentItem> data;
    @Expose
    @SerializedName("success")
    private String success;

    public List<AppointmentItem> getData() {
        return this.data;
    }

    public String getSuccess() {
        return this.success;
    }
}
