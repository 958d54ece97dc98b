/*
 * Gson model that reads the "results" array of a JSON body into an untyped list.
 */
package com.zenbetix.homesmartscale.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultsResponse {
    @SerializedName("results")
    @Expose
    private List<Object> results = null;

    public List<Object> getResults() {
        return results;
    }
}
