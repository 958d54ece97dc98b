/*
 * Holds the result of a participant lookup: a presence flag, identity and body fields, a program
 * option and an agreement flag, each read from the JSON key named in its annotation. Username and
 * password have setters but no getters, so code can fill them but can't read them back through
 * this class.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParticipantLookupResponse {

    @SerializedName("username")
    private String username;

    @SerializedName("password")
    private String password;

    /**
     * Kept as the text that was sent, not parsed to a boolean.
     */
    @SerializedName("IsUserPresent")
    private String isUserPresent;

    @SerializedName("ParticipantID")
    private String participantId;

    /**
     * Height, DOB and goal weight stay raw strings; no parsing or unit conversion happens here.
     */
    @SerializedName("Height")
    private String height;

    @SerializedName("CompanyID")
    private String companyId;

    @SerializedName("DOB")
    private String dob;

    @SerializedName("Gender")
    private String gender;

    @SerializedName("GoalWeight")
    private String goalWeight;

    @SerializedName("FirstName")
    private String firstName;

    /**
     * Primitive int: a missing or null key leaves 0, so 0 can't be told apart from an absent
     * value.
     */
    @SerializedName("ProgramOptionID")
    private int programOptionId;

    @SerializedName("alreadyagreedUserAgreement")
    @Expose
    private int alreadyAgreedUserAgreement;

    public int getAlreadyAgreedUserAgreement() {
        return alreadyAgreedUserAgreement;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIsUserPresent() {
        return isUserPresent;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getHeight() {
        return height;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getGoalWeight() {
        return goalWeight;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getProgramOptionId() {
        return programOptionId;
    }
}
