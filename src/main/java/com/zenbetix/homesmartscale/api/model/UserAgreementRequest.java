/*
 * Carries a user agreement exchange: the participant ID, creator and opt-out choice are set in
 * code, while status and the agreement text are read back through getters only.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserAgreementRequest {

    @SerializedName("participantID")
    @Expose
    String participantId;

    @SerializedName("createdBy")
    @Expose
    String createdBy;

    /**
     * The opt-out choice is a string, not a boolean; its values are left to the caller.
     */
    @SerializedName("OptOut")
    @Expose
    String optOut;

    @SerializedName("status")
    @Expose
    String status;

    @SerializedName("userAgreement")
    @Expose
    String userAgreement;

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setOptOut(String optOut) {
        this.optOut = optOut;
    }

    public String getStatus() {
        return status;
    }

    public String getUserAgreement() {
        return userAgreement;
    }
}
