/*
 * Carries a company ID and a kiosk ID read from the "companyID" and "kioskID" keys; with no
 * setters, only deserialization fills them.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompanyKioskInfo {

    @SerializedName("companyID")
    @Expose
    private String companyId;

    @SerializedName("kioskID")
    @Expose
    private String kioskId;

    public String getCompanyId() {
        return companyId;
    }

    public String getKioskId() {
        return kioskId;
    }
}
