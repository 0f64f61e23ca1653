/*
 * Top-level Gson model whose "response" key holds an UploadResult.
 */
package com.example.mobilefibre.mbingobaptisthospital.upload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadResponse {
    @Expose
    @SerializedName("response")
    private UploadResult response;

    public UploadResult getResponse() {
        return this.response;
    }
}
