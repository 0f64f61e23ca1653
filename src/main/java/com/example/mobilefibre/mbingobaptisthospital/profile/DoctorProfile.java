/*
 * Read-only Gson model of a doctor. Every field has a getter and none has a setter, so its values
 * come only from deserialization. Names, specialty, contact details, picture and biography are
 * kept as the server's strings. The department is held only as its id.
 */
package com.example.mobilefibre.mbingobaptisthospital.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DoctorProfile {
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
    @SerializedName("specialist")
    private String specialist;
    @Expose
    @SerializedName("designation")
    private String designation;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("picture")
    private String picture;
    @Expose
    @SerializedName("email")
    private String email;
    /**
     * Unparsed date string, as in the other models.
     */
    @Expose
    @SerializedName("date_of_birth")
    private String dateOfBirth;
    @Expose
    @SerializedName("mobile")
    private String mobile;
    /**
     * Only the id is stored, as a string, so showing a department name needs a separate lookup.
     */
    @Expose
    @SerializedName("department_id")
    private String departmentId;
    /**
     * Free text, stored unchanged.
     */
    @Expose
    @SerializedName("short_biography")
    private String shortBiography;

    public String getUserId() {
        return this.userId;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getSpecialist() {
        return this.specialist;
    }

    public String getDesignation() {
        return this.designation;
    }

    public String getAddress() {
        return this.address;
    }

    public String getPicture() {
        return this.picture;
    }

    public String getEmail() {
        return this.email;
    }

    public String getDateOfBirth() {
        return this.dateOfBirth;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getDepartmentId() {
        return this.departmentId;
    }

    public String getShortBiography() {
        return this.shortBiography;
    }
}
