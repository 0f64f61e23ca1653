/*
 * Gson model of a patient account. It is read as the "patient_info" of LoginResult, and its
 * setters allow filling one to send. Identity, contact and medical details have getters. Password,
 * phone and apiKey have setters but no getters, so code can write them but never read them back.
 */
package com.example.mobilefibre.mbingobaptisthospital.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Every value is a String, including ids, dates and blood group, so no number or date parsing
 * happens on deserialization.
 */
public class PatientInfo {
    @Expose
    @SerializedName("patient_id")
    private String patientId;
    @Expose
    @SerializedName("user_id")
    private String userId;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("email")
    private String email;
    /**
     * Set-only: there is no getter, so the value stays in the object until it is serialized.
     */
    @Expose
    @SerializedName("password")
    private String password;
    /**
     * Separate from mobile; only mobile can be read back.
     */
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("mobile")
    private String mobile;
    /**
     * Kept as the raw string the server sends; nothing here checks it against a fixed set of
     * groups.
     */
    @Expose
    @SerializedName("blood_group")
    private String bloodGroup;
    @Expose
    @SerializedName("sex")
    private String sex;
    /**
     * Kept as an unparsed string, so any format the server uses passes through untouched.
     */
    @Expose
    @SerializedName("date_of_birth")
    private String dateOfBirth;
    /**
     * A plain string; nothing here loads or resolves it.
     */
    @Expose
    @SerializedName("picture")
    private String picture;
    @Expose
    @SerializedName("address")
    private String address;
    /**
     * Set-only like password; written under "api_key" when the object is serialized.
     */
    @Expose
    @SerializedName("api_key")
    private String apiKey;

    public String getPatientId() {
        return this.patientId;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getEmail() {
        return this.email;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getBloodGroup() {
        return this.bloodGroup;
    }

    public String getSex() {
        return this.sex;
    }

    public String getDateOfBirth() {
        return this.dateOfBirth;
    }

    public String getPicture() {
        return this.picture;
    }

    public String getAddress() {
        return this.address;
    }

    /**
     * patientId and userId are two distinct identifiers, each read from its own key.
     */
    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
