/*
 * Top-level Gson model whose "response" key holds a StatusResult.
 */
package com.example.mobilefibre.mbingobaptisthospital.status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusResponse {
    @Expose
    @SerializedName("response")
    private StatusResult response;

    public StatusResult getResponse() {
        return this.response;
    }
}
