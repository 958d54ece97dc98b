/*
 * Carries a sync delta: new weigh-in records under "newWeighins" and IDs of deleted weigh-ins
 * under "deletedWeighins". Either list is null, not empty, when its key is missing, so both need a
 * null check before use.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncWeighInData {

    @SerializedName("newWeighins")
    @Expose
    private List<WeighInRecord> newWeighins = null;

    @SerializedName("deletedWeighins")
    @Expose
    private List<Integer> deletedWeighins = null;

    public List<WeighInRecord> getNewWeighins() {
        return newWeighins;
    }

    public List<Integer> getDeletedWeighins() {
        return deletedWeighins;
    }

    @Override
    public String toString() {
        // Each list prints through its own toString; WeighInRecord has no override, so its entries
        // show in the default object form.
        return "SyncWeighInData{" +
                "newWeighins=" + newWeighins +
                ", deletedWeighins=" + deletedWeighins +
                '}';
    }
}
