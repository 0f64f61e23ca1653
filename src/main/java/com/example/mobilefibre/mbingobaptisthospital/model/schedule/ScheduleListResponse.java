package com.example.mobilefibre.mbingobaptisthospital.model.schedule;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

import java.util.List;

public class ScheduleListResponse {
    @a_2
    @c_2(a = "data")
    private List<ScheduleDate> data;
    @a_2
    @c_2(a = "success")
    private String success;
    @a_2
    @c_2(a = "message")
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
