/*
 * Gson model of a status reply with "status" and "message" strings. Both are read-only, and
 * neither value is interpreted here.
 */
package com.example.mobilefibre.mbingobaptisthospital.status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusResult {
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("message")
    private String message;

    public String getStatus() {
        return this.status;
    }

    public String getMessage() {
        return this.message;
    }
}
