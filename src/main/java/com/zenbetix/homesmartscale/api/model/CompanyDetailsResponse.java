/*
 * Wraps the JSON array under "CompanyDetails" as a list of CompanyCredentials; the list stays
 * null, not empty, when that key is absent.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompanyDetailsResponse {

    @SerializedName("CompanyDetails")
    @Expose
    private List<CompanyCredentials> companyDetails = null;

    public List<CompanyCredentials> getCompanyDetails() {
        return companyDetails;
    }

}
