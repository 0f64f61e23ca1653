/*
 * The top-level reply of getAvailableDateTimes. Gson maps the JSON "response" key onto the
 * ScheduleListResponse held here.
 */
package com.example.mobilefibre.mbingobaptisthospital.model.schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScheduleResponse {
    @Expose
    @SerializedName("response")
    private ScheduleListResponse response;

    public ScheduleListResponse getResponse() {
        return this.response;
    }
}
