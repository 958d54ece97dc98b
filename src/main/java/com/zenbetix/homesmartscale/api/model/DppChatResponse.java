/*
 * Holds a status and an HTML fragment read from the "status" and "dppChatHtmlData" keys; either is
 * null when missing.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.SerializedName;

public class DppChatResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("dppChatHtmlData")
    private String dppChatHtmlData;

    public String getStatus() {
        return status;
    }

    public String getDppChatHtmlData() {
        return dppChatHtmlData;
    }
}
