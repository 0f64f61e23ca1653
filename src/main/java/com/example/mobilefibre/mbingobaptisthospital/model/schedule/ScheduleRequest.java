package com.example.mobilefibre.mbingobaptisthospital.model.schedule;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

public class ScheduleRequest {
    @a_2
    @c_2(a = "doctor_id")
    private String doctorId;

    @a_2
    @c_2(a = "date")
    private String date;

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
