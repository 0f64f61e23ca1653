/*
 * Gson model of one medical record, listed under "records" in RecordListResponse. It carries the
 * doctor both as an id and as a display name, creation and update dates, and the path of an
 * attached file. All values stay strings, and only patientId can be changed after parsing.
 */
package com.example.mobilefibre.mbingobaptisthospital.model.record;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MedicalRecord {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("patient_id")
    private String patientId;
    @Expose
    @SerializedName("doctor_id")
    private String doctorId;
    @Expose
    @SerializedName("doctor_name")
    private String doctorName;
    /**
     * Both date and updateDate are kept unparsed, so comparing or sorting them is up to the
     * caller.
     */
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("update_date")
    private String updateDate;
    /**
     * Stored as the server's string; nothing here opens or checks the file.
     */
    @Expose
    @SerializedName("file_path")
    private String filePath;
    @Expose
    @SerializedName("description")
    private String description;

    public String getId() {
        return this.id;
    }

    public String getPatientId() {
        return this.patientId;
    }

    public String getDoctorId() {
        return this.doctorId;
    }

    public String getDoctorName() {
        return this.doctorName;
    }

    public String getDate() {
        return this.date;
    }

    public String getUpdateDate() {
        return this.updateDate;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getDescription() {
        return this.description;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }
}
