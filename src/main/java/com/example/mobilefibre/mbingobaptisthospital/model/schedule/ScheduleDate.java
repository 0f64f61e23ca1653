package com.example.mobilefibre.mbingobaptisthospital.model.schedule;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

public class ScheduleDate {
    @a_2
    @c_2(a = "date")
    private String date;

    @a_2
    @c_2(a = "schedule_id")
    private String scheduleId;
    @a_2
    @c_2(a = "fulldate")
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
