/*
 * Top-level Gson model whose "response" key wraps a ResultValue holding a single string.
 */
package com.example.mobilefibre.mbingobaptisthospital.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultResponse {
    @Expose
    @SerializedName("response")
    private ResultValue response;

    public ResultValue getResponse() {
        return this.response;
    }
}
