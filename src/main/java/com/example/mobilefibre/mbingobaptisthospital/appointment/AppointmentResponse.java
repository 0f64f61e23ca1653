/*
 * Top-level Gson model whose "response" key holds an AppointmentListResponse, so appointments are
 * reached as getResponse().getData().
 */
package com.example.mobilefibre.mbingobaptisthospital.appointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppointmentResponse {
    @Expose
    @SerializedName("response")
    private AppointmentListResponse response;

    public AppointmentListResponse getResponse() {
        return this.response;
    }
}
