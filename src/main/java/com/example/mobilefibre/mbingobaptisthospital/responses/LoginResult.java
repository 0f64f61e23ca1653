/*
 * Gson model of a login outcome: a "status" string and, under "patient_info", the PatientInfo
 * account. Nothing here ties the two together, so either may be missing independently.
 */
package com.example.mobilefibre.mbingobaptisthospital.responses;

import com.example.mobilefibre.mbingobaptisthospital.auth.PatientInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResult {
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("patient_info")
    private PatientInfo patientInfo;

    public String getStatus() {
        return this.status;
    }

    public PatientInfo getPatientInfo() {
        return this.patientInfo;
    }
}
