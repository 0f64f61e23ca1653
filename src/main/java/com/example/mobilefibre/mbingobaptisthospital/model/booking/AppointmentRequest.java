/*
 * Holds the JSON body for the booking endpoint as a write-only bean. Its setters fill fields that
 * Gson serialises under the snake_case names given by @SerializedName. Gson's defaults omit null
 * fields, so any setter never called leaves that key out of the JSON.
 */
package com.example.mobilefibre.mbingobaptisthospital.model.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppointmentRequest {
    @Expose
    @SerializedName("patient_id")
    private String patientId;
    @Expose
    @SerializedName("department_id")
    private String departmentId;
    @Expose
    @SerializedName("doctor_id")
    private String doctorId;
    @Expose
    @SerializedName("schedule_id")
    private String scheduleId;
    @Expose
    @SerializedName("serial_no")
    private String serialNo;
    @Expose
    @SerializedName("problem")
    private String problem;
    @Expose
    @SerializedName("date")
    private String date;
    /**
     * Unlike login, which passes its key as a query parameter, this sends the key inside the body.
     */
    @Expose
    @SerializedName("api_key")
    private String apiKey;


    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
