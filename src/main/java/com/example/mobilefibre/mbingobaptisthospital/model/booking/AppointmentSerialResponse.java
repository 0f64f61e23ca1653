/*
 * The top-level reply of getAppointSerials. Gson maps the JSON "response" object onto the single
 * SerialListResponse held here.
 */
package com.example.mobilefibre.mbingobaptisthospital.model.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppointmentSerialResponse {
    @Expose
    @SerializedName("response")
    private SerialListResponse response;

    public SerialListResponse getResponse() {
        return this.response;
    }
}
