/*
 * Holds one weigh-in as read from JSON: weigh-in ID, participant, weight, body fat, a numeric date
 * with two string forms of it, an image string, two integer flags and a goal weight. Every member
 * is a getter, so records come only from deserialization, such as the list inside SyncWeighInData.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeighInRecord {

    /**
     * Boxed Long, so a missing ID reads as null rather than 0; unboxing it without a check throws
     * NullPointerException.
     */
    @SerializedName("participantWeighInID")
    @Expose
    private Long participantWeighInId;

    @SerializedName("participantID")
    @Expose
    private String participantId;

    @SerializedName("Weight")
    @Expose
    private String weight;

    @SerializedName("bodyFat")
    @Expose
    private String bodyFat;

    /**
     * Primitive long: a missing key leaves 0, which can't be told apart from a real value of 0.
     */
    @SerializedName("weighinDate")
    @Expose
    private long weighinDate;

    @SerializedName("weighinDateString")
    @Expose
    private String weighinDateString;

    @SerializedName("weighinDateCustomString")
    @Expose
    private String weighinDateCustomString;

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * Both flags are boxed Integers, so each can be null as well as a number.
     */
    @SerializedName("isImageNull")
    @Expose
    private Integer isImageNull;

    @SerializedName("isNullImageSent")
    @Expose
    private Integer isNullImageSent;

    /**
     * The goal weight is a string, like weight and body fat, and is not parsed here.
     */
    @SerializedName("goalWeight")
    @Expose
    private String goalWeight;

    public Long getParticipantWeighInId() {
        return participantWeighInId;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getWeight() {
        return weight;
    }

    public String getBodyFat() {
        return bodyFat;
    }

    public long getWeighinDate() {
        return weighinDate;
    }

    public String getWeighinDateString() {
        return weighinDateString;
    }

    public String getWeighinDateCustomString() {
        return weighinDateCustomString;
    }

    public String getImage() {
        return image;
    }

    public Integer getIsImageNull() {
        return isImageNull;
    }

    public Integer getIsNullImageSent() {
        return isNullImageSent;
    }

    public String getGoalWeight() {
        return goalWeight;
    }
}
