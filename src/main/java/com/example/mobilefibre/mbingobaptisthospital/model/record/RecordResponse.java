/*
 * Top-level Gson model whose "result" key holds a RecordListResponse, so records are reached as
 * getResult().getRecords().
 */
package com.example.mobilefibre.mbingobaptisthospital.model.record;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecordResponse {
    @Expose
    @SerializedName("result")
    private RecordListResponse result;

    public RecordListResponse getResult() {
        return this.result;
    }
}
