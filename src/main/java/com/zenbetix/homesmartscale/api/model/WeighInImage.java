/*
 * Holds one weigh-in image as text under "weighinImage", keyed by a boxed weigh-in ID that is
 * null, not 0, when missing.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeighInImage {

    @SerializedName("weighinID")
    @Expose
    private Integer weighinId;

    @SerializedName("weighinImage")
    @Expose
    private String weighinImage;

    public Integer getWeighinId() {
        return weighinId;
    }

    public String getWeighinImage() {
        return weighinImage;
    }
}
