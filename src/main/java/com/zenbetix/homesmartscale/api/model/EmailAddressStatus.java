/*
 * Pairs a status with an email address under "status" and "emailAddress"; the address can also be
 * set in code, while status comes only from JSON.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmailAddressStatus {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("emailAddress")
    @Expose
    private String emailAddress;

    public String getStatus() {
        return status;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
