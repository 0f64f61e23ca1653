package com.example.mobilefibre.mbingobaptisthospital.model.booking;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

import java.util.List;

public class SerialListResponse {
    @a_2
    @c_2(a = "data")
    private List<SerialItem> data;
    @a_2
    @c_2(a = "success")
    private String success;

    public List<SerialItem> getData() {
        return this.data;
    }

    public String getSuccess() {
        return this.success;
    }
}
