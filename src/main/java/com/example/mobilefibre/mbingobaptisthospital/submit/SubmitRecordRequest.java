/*
 * Write-only Gson model of a record submission. Every field has a setter and none has a getter, so
 * the caller fills it and only serialization reads it. Fields left unset stay null, and Gson omits
 * null fields unless it is configured to serialize them.
 */
package com.example.mobilefibre.mbingobaptisthospital.submit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubmitRecordRequest {
    @Expose
    @SerializedName("record_id")
    private String recordId;
    @Expose
    @SerializedName("doctor_id")
    private String doctorId;
    @Expose
    @SerializedName("patient_id")
    private String patientId;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * Holds a file reference as a plain string; nothing here checks that the file exists.
     */
    @Expose
    @SerializedName("hidden_attach_file")
    private String hiddenAttachFile;
    /**
     * The key travels inside the JSON body as "api_key".
     */
    @Expose
    @SerializedName("api_key")
    private String apiKey;

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHiddenAttachFile(String hiddenAttachFile) {
        this.hiddenAttachFile = hiddenAttachFile;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
