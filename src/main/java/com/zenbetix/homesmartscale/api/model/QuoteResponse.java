/*
 * Reads a status and a quote from the "status" and "quote" keys; both have getters only and are
 * null when absent.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuoteResponse {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("quote")
    @Expose
    private String quote;


    public String getStatus() {
        return status;
    }

    public String getQuote() {
        return quote;
    }
}
