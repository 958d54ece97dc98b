/*
 * Wraps the "weighinImages" array as a list of WeighInImage; the list is null, not empty, when the
 * key is absent.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeighInImagesResponse {

    @SerializedName("weighinImages")
    @Expose
    private List<WeighInImage> weighinImages = null;

    public List<WeighInImage> getWeighinImages() {
        return weighinImages;
    }

}
