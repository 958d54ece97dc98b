/*
 * Builds a subscription update: setters fill participant, order, start and expiry times, program
 * subscription, purchase state, the purchase's JSON text, SKU and status. Status is the only field
 * with a getter, and it has a setter too. The fields are package-private, so classes in this
 * package can also reach them directly.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateSubscriptionStatus {

    @SerializedName("participantID")
    @Expose
    String participantId;

    @SerializedName("orderID")
    @Expose
    String orderId;

    /**
     * Start and expiry are millisecond values held as strings, so a long must be converted first;
     * for example, 1500L becomes "1500", and Gson writes it as a JSON string, not a number.
     */
    @SerializedName("startTimeMillis")
    @Expose
    String startTimeMillis;

    @SerializedName("expiryTimeMillis")
    @Expose
    String expiryTimeMillis;

    /**
     * The program subscription ID and purchase state also travel as strings, whatever their
     * content.
     */
    @SerializedName("programSubscriptionID")
    @Expose
    String programSubscriptionId;

    @SerializedName("purchaseStateID")
    @Expose
    String purchaseStateId;

    /**
     * Holds a whole JSON document as a single string, so when serializing, Gson escapes its quotes
     * and writes it as one string value rather than a nested object.
     */
    @SerializedName("originalJSON")
    @Expose
    String originalJson;

    @SerializedName("status")
    @Expose
    String status;

    @SerializedName("SKU")
    @Expose
    String sku;

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setStartTimeMillis(String startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public void setExpiryTimeMillis(String expiryTimeMillis) {
        this.expiryTimeMillis = expiryTimeMillis;
    }

    public void setProgramSubscriptionId(String programSubscriptionId) {
        this.programSubscriptionId = programSubscriptionId;
    }

    public void setPurchaseStateId(String purchaseStateId) {
        this.purchaseStateId = purchaseStateId;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints all nine fields under their JSON key names, including the full originalJSON text;
        // unset fields show as 'null'.
        return "UpdateSubscriptionStatus{" +
                "participantID='" + participantId + '\'' +
                ", orderID='" + orderId + '\'' +
                ", startTimeMillis='" + startTimeMillis + '\'' +
                ", expiryTimeMillis='" + expiryTimeMillis + '\'' +
                ", programSubscriptionID='" + programSubscriptionId + '\'' +
                ", purchaseStateID='" + purchaseStateId + '\'' +
                ", originalJSON='" + originalJson + '\'' +
                ", status='" + status + '\'' +
                ", SKU='" + sku + '\'' +
                '}';
    }
}
