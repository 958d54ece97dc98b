/*
 * Holds a subscription record read from JSON: status, participant, order, purchase, expiry,
 * cancellation and creation dates, purchase state, token and SKU. The fields are package-private,
 * so other classes in this package can read or set them directly, beyond the four getters.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionStatus {

    @SerializedName("status")
    @Expose
    String status;

    @SerializedName("ParticipantID")
    @Expose
    String participantId;

    @SerializedName("OrderID")
    @Expose
    String orderId;

    /**
     * All dates arrive as strings and are never parsed here, so any comparison or arithmetic needs
     * the caller to convert them first.
     */
    @SerializedName("PurchaseDate")
    @Expose
    String purchaseDate;

    @SerializedName("ExpiryDate")
    @Expose
    String expiryDate;

    @SerializedName("CancellationDate")
    @Expose
    String cancellationDate;

    /**
     * Purchase state is also kept as a string, even when it holds a numeric code.
     */
    @SerializedName("purchaseStateID")
    @Expose
    String purchaseStateId;

    @SerializedName("CreatedDate")
    @Expose
    String createdDate;

    @SerializedName("Token")
    @Expose
    String token;

    @SerializedName("SKU")
    @Expose
    String sku;

    public String getToken() {
        return token;
    }

    public String getSku() {
        return sku;
    }

    public String getStatus() {
        return status;
    }

    public String getParticipantId() {
        return participantId;
    }

    @Override
    public String toString() {
        // Lists eight fields under their JSON key names, with nulls printed as 'null'; the token
        // and SKU don't appear in this text.
        return "SubscriptionStatus{" +
                "status='" + status + '\'' +
                ", ParticipantID='" + participantId + '\'' +
                ", OrderID='" + orderId + '\'' +
                ", PurchaseDate='" + purchaseDate + '\'' +
                ", ExpiryDate='" + expiryDate + '\'' +
                ", CancellationDate='" + cancellationDate + '\'' +
                ", purchaseStateID='" + purchaseStateId + '\'' +
                ", CreatedDate='" + createdDate + '\'' +
                '}';
    }

}
