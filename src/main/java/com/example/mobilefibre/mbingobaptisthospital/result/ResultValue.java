/*
 * Gson model of a single string read from the JSON key "value"; it has no setter.
 */
package com.example.mobilefibre.mbingobaptisthospital.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultValue {
    @Expose
    @SerializedName("value")
    private String value;

    public String getValue() {
        return this.value;
    }
}
