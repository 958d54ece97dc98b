/*
 * Gson model of the exercise reply. SerializedName ties each field to its JSON key, and a missing
 * key leaves the field null. There are no setters, so only deserialization fills the fields.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The participant's exercise routine for one program day: data is an HTML page, dayCounter the
 * program day as a decimal string.
 */
public class ExerciseResponse {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("data")
    @Expose
    private String data;

    @SerializedName("dayCounter")
    @Expose
    private String dayCounter;

    public String getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }

    public String getDayCounter() {
        return dayCounter;
    }
}
