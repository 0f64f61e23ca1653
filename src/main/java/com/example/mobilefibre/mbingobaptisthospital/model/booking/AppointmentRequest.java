package com.example.mobilefibre.mbingobaptisthospital.model.booking;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

public class AppointmentRequest {
    @a_2
    @c_2(a = "patient_id")
    private String patientId;
    @a_2
    @c_2(a = "department_id")
    private String departmentId;
    @a_2
    @c_2(a = "doctor_id")
    private String doctorId;
    @a_2
    @c_2(a = "schedule_id")
    private String scheduleId;
    @a_2
    @c_2(a = "serial_no")
    private String serialNo;
    @a_2
    @c_2(a = "problem")
    private String problem;
    @a_2
    @c_2(a = "date")
    private String date;
    @a_2
    @c_2(a = "api_key")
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
