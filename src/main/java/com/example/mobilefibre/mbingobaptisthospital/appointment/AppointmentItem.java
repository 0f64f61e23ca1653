/*
 * Gson model of one appointment entry, read from an AppointmentListResponse's "data" list. Each
 * field comes from the JSON key named in its @SerializedName and is exposed through a getter.
 */
package com.example.mobilefibre.mbingobaptisthospital.appointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppointmentItem {
    @Expose
    @SerializedName("patient_id")
    private String patientId;
    @Expose
    @SerializedName("appointment_id")
    private String appointmentId;
    @Expose
    @SerializedName("doctor_name")
    private String doctorName;
    @Expose
    @SerializedName("date")
    private String date;

    public String getPatientId() {
        return this.patientId;
    }

    public String getAppointmentId() {
        return this.appointmentId;
    }

    public String getDoctorName() {
        return this.doctorName;
    }

    public String getDate() {
        return this.date;
    }

    /**
     * patientId is the only field that can be changed after parsing.
     */
    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }
}
