/*
 * One available day from getAvailableDateTimes, with a date string, a fulldate string and a
 * schedule_id. The schedule_id uses the same key that AppointmentRequest sends when booking.
 */
package com.example.mobilefibre.mbingobaptisthospital.model.schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScheduleDate {
    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("schedule_id")
    private String scheduleId;
    @Expose
    @SerializedName("fulldate")
    private String fullDate;

    public String getDate() {
        return this.date;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public String getFullDate() {
        return fullDate;
    }
}
