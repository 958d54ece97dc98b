/*
 * Holds one company's ID, password and name as Gson reads them from the keys named in
 * @SerializedName; it has getters only, so values come solely from deserialization.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompanyCredentials {

    @SerializedName("companyID")
    @Expose
    private String companyId;

    @SerializedName("companyPassword")
    @Expose
    private String companyPassword;

    @SerializedName("companyName")
    @Expose
    private String companyName;

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyPassword() {
        return companyPassword;
    }

    public String getCompanyName() {
        return companyName;
    }

}
