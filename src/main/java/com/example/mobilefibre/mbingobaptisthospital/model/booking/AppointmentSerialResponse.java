package com.example.mobilefibre.mbingobaptisthospital.model.booking;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

public class AppointmentSerialResponse {
    @a_2
    @c_2(a = "response")
    private SerialListResponse response;

    public SerialListResponse getResponse() {
        return this.response;
    }
}
