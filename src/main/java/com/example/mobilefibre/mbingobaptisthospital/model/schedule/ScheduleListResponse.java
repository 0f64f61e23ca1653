/*
 * The inner "response" object of ScheduleResponse, holding a success flag, an optional message and
 * the ScheduleDate list. Gson leaves any absent key null, so callers must null-check each getter
 * before using it.
 */
package com.example.mobilefibre.mbingobaptisthospital.model.schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScheduleListResponse {
    @Expose
    @SerializedName("data")
    private List<ScheduleDate> data;
    @Expose
    @SerializedName("success")
    private String success;
    @Expose
    @SerializedName("message")
    private String message;

    public List<ScheduleDate> getData() {
        return this.data;
    }

    public String getSuccess() {
        return this.success;
    }

    public String getMessage() {
        return message;
    }
}
