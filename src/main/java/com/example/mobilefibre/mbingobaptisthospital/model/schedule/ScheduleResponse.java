package com.example.mobilefibre.mbingobaptisthospital.model.schedule;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

public class ScheduleResponse {
    @a_2
    @c_2(a = "response")
    private ScheduleListResponse response;

    public ScheduleListResponse getResponse() {
        return this.response;
    }
}
