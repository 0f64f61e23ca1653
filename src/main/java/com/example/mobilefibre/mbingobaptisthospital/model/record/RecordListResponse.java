/*
 * Gson model of a record list reply: a "status" string next to the "records" list of
 * MedicalRecord, found under RecordResponse's "result" key.
 */
package com.example.mobilefibre.mbingobaptisthospital.model.record;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecordListResponse {
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("records")
    private List<MedicalRecord> records;

    public String getStatus() {
        return this.status;
    }

    public List<MedicalRecord> getRecords() {
        return this.records;
    }
}
