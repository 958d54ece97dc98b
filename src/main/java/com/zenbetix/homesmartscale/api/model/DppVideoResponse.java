/*
 * Has the same shape as the chat response, but reads its HTML from "dppVideoHtmlData" beside
 * "status"; absent keys leave nulls.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.SerializedName;

public class DppVideoResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("dppVideoHtmlData")
    private String dppVideoHtmlData;

    public String getStatus() {
        return status;
    }

    public String getDppVideoHtmlData() {
        return dppVideoHtmlData;
    }
}
