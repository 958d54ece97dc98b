/*
 * Holds the help text from the "helpString" key; toString returns that same text unchanged.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.SerializedName;

public class HelpResponse {

    @SerializedName("helpString")
    private String helpString;


    public String getHelpString() {
        return helpString;
    }

    @Override
    public String toString() {
        return helpString.toString();
    }
}
