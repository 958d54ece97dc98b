/*
 * Pairs a participant ID with a weigh-in ID string under "participantID" and "weighinIDS"; with
 * only setters, values come from code and leave only through serialization.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParticipantWeighInIds {

    @SerializedName("participantID")
    @Expose
    private String participantId;

    @SerializedName("weighinIDS")
    @Expose
    private String weighinIds;

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public void setWeighinIds(String weighinIds) {
        this.weighinIds = weighinIds;
    }
}
