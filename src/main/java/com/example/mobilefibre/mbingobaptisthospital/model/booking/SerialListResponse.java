/*
 * The inner "response" object of the serial reply, holding a success string and the SerialItem
 * list. Gson leaves either one null when its key is absent.
 */
package com.example.mobilefibre.mbingobaptisthospital.model.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SerialListResponse {
    @Expose
    @SerializedName("data")
    private List<SerialItem> data;
    @Expose
    @SerializedName("success")
    private String success;

    public List<SerialItem> getData() {
        return this.data;
    }

    public String getSuccess() {
        return this.success;
    }
}
