/*
 * Describes a participant profile in both directions: most fields have setters for building a
 * profile in code, while first name, company ID, home email, PID and the "status" key have getters
 * for reading one back. Every field is a String mapped to a JSON key, mostly capitalised ones such
 * as "FirstName" or "HomeEMail". With Gson's default settings, fields left null are left out of
 * the serialized JSON, so only what was set gets sent.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParticipantProfile {

    @SerializedName("FirstName")
    @Expose
    private String firstName;

    @SerializedName("LastName")
    @Expose
    private String lastName;

    @SerializedName("CompanyID")
    @Expose
    private String companyId;

    @SerializedName("Height")
    @Expose
    private String height;

    @SerializedName("Gender")
    @Expose
    private String gender;

    @SerializedName("GoalWeight")
    @Expose
    private String goalWeight;

    /**
     * The key is spelled "HomeEMail" with a capital M; Gson matches keys case-sensitively, so the
     * annotation must match the JSON exactly.
     */
    @SerializedName("HomeEMail")
    @Expose
    private String homeEmail;

    /**
     * Write-only here: it can be set, but there is no getter.
     */
    @SerializedName("Password")
    @Expose
    private String password;

    @SerializedName("FitnessProgramID")
    @Expose
    private String fitnessProgramId;

    @SerializedName("EquipmentID")
    @Expose
    private String equipmentId;

    /**
     * Unlike its neighbours, this key starts in lowercase; the casing must match the JSON exactly
     * for the value to be read or written under the right name.
     */
    @SerializedName("participantLanguageID")
    @Expose
    private String participantLanguageId;

    /**
     * Enrollment date and DOB are plain strings; no format is checked here, so the caller decides
     * what goes in them.
     */
    @SerializedName("EnrollmentDate")
    @Expose
    private String enrollmentDate;

    @SerializedName("StatusID")
    @Expose
    private String statusId;

    @SerializedName("CreatedBy")
    @Expose
    private String createdBy;

    @SerializedName("DOB")
    @Expose
    private String dob;

    /**
     * Maps the lowercase "status" key, which is separate from "StatusID"; it has a getter but no
     * setter, so only deserialization fills it.
     */
    @SerializedName("status")
    @Expose
    private String participantStatus;

    /**
     * PID has both a getter and a setter, so a value read from one response can be copied into
     * another profile.
     */
    @SerializedName("PID")
    @Expose
    private String pid;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGoalWeight(String goalWeight) {
        this.goalWeight = goalWeight;
    }

    public String getHomeEmail() {
        return homeEmail;
    }

    public void setHomeEmail(String homeEmail) {
        this.homeEmail = homeEmail;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFitnessProgramId(String fitnessProgramId) {
        this.fitnessProgramId = fitnessProgramId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public void setParticipantLanguageId(String participantLanguageId) {
        this.participantLanguageId = participantLanguageId;
    }

    public void setEnrollmentDate(String enrollmentDate) {
        this.enrollmentDate = enrollmentDate;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getPid() {
        return pid;
    }

    public String getParticipantStatus() {
        return participantStatus;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

}
