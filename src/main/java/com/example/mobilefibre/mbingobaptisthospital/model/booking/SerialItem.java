package com.example.mobilefibre.mbingobaptisthospital.model.booking;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

public class SerialItem {
    @a_2
    @c_2(a = "serial")
    private Integer serial;
    @a_2
    @c_2(a = "sequence")
    private String sequence;

    public Integer getSerial() {
        return this.serial;
    }

    public String getSequence() {
        return this.sequence;
    }
}
