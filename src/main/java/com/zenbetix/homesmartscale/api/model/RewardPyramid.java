/*
 * Gson model of the rewards reply with three string fields, read-only once Gson fills them; a key
 * missing from the JSON makes its getter return null.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The participant's rewards: rewardsHtml is the rewards page, message the HTML shown when there
 * is no rewards page.
 */
public class RewardPyramid {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("rewardsHtml")
    @Expose
    private String rewardsHtml;

    @SerializedName("message")
    @Expose
    private String message;

    public String getStatus() {
        return status;
    }

    public String getRewardsHtml() {
        return rewardsHtml;
    }

    public String getMessage() {
        return message;
    }
}
