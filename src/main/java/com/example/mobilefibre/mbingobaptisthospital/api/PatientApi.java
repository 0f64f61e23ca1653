package com.example.mobilefibre.mbingobaptisthospital.api;

import c.b.a_2;
import c.b.f;
import c.b.l;
import c.b.o;
import c.b.q;
import c.b.t;
import c.b_2;

import com.example.mobilefibre.mbingobaptisthospital.model.schedule.ScheduleRequest;
import com.example.mobilefibre.mbingobaptisthospital.model.schedule.ScheduleResponse;
import com.example.mobilefibre.mbingobaptisthospital.model.booking.AppointmentRequest;
import com.example.mobilefibre.mbingobaptisthospital.model.booking.AppointmentSerialResponse;
import com.example.mobilefibre.mbingobaptisthospital.model.document.DeleteDocumentRequest;
import com.example.mobilefibre.mbingobaptisthospital.model.record.MedicalRecord;
import com.example.mobilefibre.mbingobaptisthospital.model.record.RecordResponse;
import com.example.mobilefibre.mbingobaptisthospital.submit.SubmitRecordRequest;
import com.example.mobilefibre.mbingobaptisthospital.appointment.AppointmentItem;
import com.example.mobilefibre.mbingobaptisthospital.appointment.AppointmentResponse;
import com.example.mobilefibre.mbingobaptisthospital.status.StatusResponse;
import com.example.mobilefibre.mbingobaptisthospital.auth.PatientInfo;
import com.example.mobilefibre.mbingobaptisthospital.login.LoginResponse;
import com.example.mobilefibre.mbingobaptisthospital.result.ResultResponse;
import com.example.mobilefibre.mbingobaptisthospital.upload.UploadResponse;
import com.example.mobilefibre.mbingobaptisthospital.profile.ProfileResponse;

import okhttp3.w;

public interface PatientApi {
    @f(a = "api/auth/getDoctors")
    b_2<ProfileResponse> getDoctors();

    @o(a = "api/auth/getAvailableDateTimes")
    b_2<ScheduleResponse> getAvailableDateTimes(@a_2 ScheduleRequest request);

    @o(a = "api/auth/appointment")
    b_2<StatusResponse> bookAppointment(@a_2 AppointmentRequest request);

    @o(a = "api/auth/deletePatientDoc")
    b_2<StatusResponse> deleteDocument(@a_2 DeleteDocumentRequest request);

    @o(a = "api/auth/patientDocument")
    b_2<StatusResponse> submitDocument(@a_2 SubmitRecordRequest request);

    @o(a = "api/auth/getPatientDocList")
    b_2<RecordResponse> getDocumentList(@a_2 MedicalRecord request);

    @o(a = "api/auth/getPrescriptions")
    b_2<AppointmentResponse> getPrescriptions(@a_2 AppointmentItem request);

    @o(a = "api/auth/registration")
    b_2<StatusResponse> registerPatient(@a_2 PatientInfo request);

    @f(a = "api/auth/login")
    b_2<LoginResponse> login(@t(a = "email") String email, @t(a = "password") String password, @t(a = "api_key") String apiKey);

    @l
    @o(a = "api/auth/UploadPatientFile")
    b_2<UploadResponse> uploadPatientFile(@q w.b_2 file);


    @o(a = "api/auth/getAppointSerials")
    b_2<AppointmentSerialResponse> getAppointSerials(@a_2 ScheduleRequest request);


@o(a="api/auth/edit_profile")
        b_2<StatusResponse>editProfile(@a_2 PatientInfo request);



    @f(a = "api/auth/pdf_prescription")
    b_2<ResultResponse> getPdfPrescription(@t(a = "id") String prescId,@t(a = "patient_id") String patId, @t(a = "language") String language );


    @l
    @o(a = "api/auth/UploadToServer")
    b_2<UploadResponse> uploadToServer(@q w.b_2 file);

}
