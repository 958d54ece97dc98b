/*
 * Has the same two fields, keys and setters as ParticipantWeighInIds, but it is a separate type;
 * values are set in code and read out only by serializing.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParticipantWeighInIdsUpdate {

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
