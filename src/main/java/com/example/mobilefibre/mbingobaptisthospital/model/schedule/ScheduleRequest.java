/*
 * A doctor-and-date body that PatientApi sends to both getAvailableDateTimes and
 * getAppointSerials. Gson omits whichever field was never set.
 */
package com.example.mobilefibre.mbingobaptisthospital.model.schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScheduleRequest {
    @Expose
    @SerializedName("doctor_id")
    private String doctorId;

    @Expose
    @SerializedName("date")
    private String date;

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
