/*
 * Top-level Gson model of a login reply; its "result" key holds a LoginResult.
 */
package com.example.mobilefibre.mbingobaptisthospital.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @Expose
    @SerializedName("result")
    private LoginResult result;

    public LoginResult getResult() {
        return this.result;
    }
}
