/*
 * One entry of the serial list returned by getAppointSerials. serial is a boxed Integer, so it
 * stays null when the JSON omits it.
 */
package com.example.mobilefibre.mbingobaptisthospital.model.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SerialItem {
    @Expose
    @SerializedName("serial")
    private Integer serial;
    @Expose
    @SerializedName("sequence")
    private String sequence;

    public Integer getSerial() {
        return this.serial;
    }

    public String getSequence() {
        return this.sequence;
    }
}
