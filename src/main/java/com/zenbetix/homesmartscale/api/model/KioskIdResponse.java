/*
 * Reads a single kiosk ID from the "kioskID" key; it stays null when the key is missing.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KioskIdResponse {


    @SerializedName("kioskID")
    @Expose
    private String kioskId;

    public String getKioskId() {
        return kioskId;
    }
}
