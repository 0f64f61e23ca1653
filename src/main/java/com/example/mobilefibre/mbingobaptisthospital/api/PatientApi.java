/*
 * Declares the hospital server's HTTP endpoints as a Retrofit interface, covering doctors,
 * schedules and booking serials, appointments, patient documents and uploads, prescriptions,
 * registration, login and profile edits. Retrofit generates the implementation at create() time.
 * Each path is resolved against the base URL the Retrofit instance was built with. JSON bodies and
 * replies pass through that instance's converter. Every method returns an unstarted Call that the
 * caller must enqueue or execute.
 */
package com.example.mobilefibre.mbingobaptisthospital.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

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
import com.example.mobilefibre.mbingobaptisthospital.responses.LoginResponse;
import com.example.mobilefibre.mbingobaptisthospital.result.ResultResponse;
import com.example.mobilefibre.mbingobaptisthospital.upload.UploadResponse;
import com.example.mobilefibre.mbingobaptisthospital.profile.ProfileResponse;

import okhttp3.MultipartBody;

public interface PatientApi {
    @GET("api/auth/getDoctors")
    Call<ProfileResponse> getDoctors();

    /**
     * The ScheduleRequest carries doctor_id and date. The reply wraps a list of ScheduleDate
     * entries, each holding a schedule_id.
     */
    @POST("api/auth/getAvailableDateTimes")
    Call<ScheduleResponse> getAvailableDateTimes(@Body ScheduleRequest request);

    /**
     * The AppointmentRequest bundles patient, department, doctor, schedule, serial, problem, date
     * and key. The reply only reports a status.
     */
    @POST("api/auth/appointment")
    Call<StatusResponse> bookAppointment(@Body AppointmentRequest request);

    @POST("api/auth/deletePatientDoc")
    Call<StatusResponse> deleteDocument(@Body DeleteDocumentRequest request);

    @POST("api/auth/patientDocument")
    Call<StatusResponse> submitDocument(@Body SubmitRecordRequest request);

    @POST("api/auth/getPatientDocList")
    Call<RecordResponse> getDocumentList(@Body MedicalRecord request);

    @POST("api/auth/getPrescriptions")
    Call<AppointmentResponse> getPrescriptions(@Body AppointmentItem request);

    @POST("api/auth/registration")
    Call<StatusResponse> registerPatient(@Body PatientInfo request);

    /**
     * The three arguments are not sent in a body; Retrofit URL-encodes them and appends them to
     * the query string.
     */
    @GET("api/auth/login")
    Call<LoginResponse> login(@Query("email") String email, @Query("password") String password, @Query("api_key") String apiKey);

    /**
     * The part carries its own form name, filename and media type, so the caller must build it
     * completely.
     */
    @Multipart
    @POST("api/auth/UploadPatientFile")
    Call<UploadResponse> uploadPatientFile(@Part MultipartBody.Part file);


    /**
     * This reuses the doctor-and-date ScheduleRequest body, but replies with serial entries
     * instead of dates.
     */
    @POST("api/auth/getAppointSerials")
    Call<AppointmentSerialResponse> getAppointSerials(@Body ScheduleRequest request);


@POST("api/auth/edit_profile")
        Call<StatusResponse>editProfile(@Body PatientInfo request);



    /**
     * Identifies the prescription by id and patient_id, with a language choice, all as query
     * parameters.
     */
    @GET("api/auth/pdf_prescription")
    Call<ResultResponse> getPdfPrescription(@Query("id") String prescId,@Query("patient_id") String patId, @Query("language") String language );


    @Multipart
    @POST("api/auth/UploadToServer")
    Call<UploadResponse> uploadToServer(@Part MultipartBody.Part file);

}
