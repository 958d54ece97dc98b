/*
 * Models one weigh-in upload: the caller sets participant, company, station, program year, type,
 * date, weight, photo, comments, scale code, language, body fat and BLE device data, and Gson
 * writes them under the mapped keys. Status and weighinID have getters only, so only
 * deserialization fills them. Every field is a String, so numbers such as weight travel as JSON
 * strings. Keys such as Systolic, Pulse and BMI have no accessor at all and stay null unless a
 * JSON read sets them.
 */
package com.zenbetix.homesmartscale.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeighInPostDataRequest {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("weighinID")
    @Expose
    private String weighinId;

    @SerializedName("ParticipantID")
    @Expose
    private String participantId;

    @SerializedName("CompanyID")
    @Expose
    private String companyId;

    @SerializedName("WeighStationID")
    @Expose
    private String weighStationId;

    @SerializedName("ProgramYear")
    @Expose
    private String programYear;

    @SerializedName("WeighInType")
    @Expose
    private String weighInType;

    /**
     * The date is a string with no format checked here; whoever fills it must use the format the
     * receiving side expects.
     */
    @SerializedName("WeighInDate")
    @Expose
    private String weighInDate;

    /**
     * The "weight" key is lowercase, unlike most keys here; Gson matches keys case-sensitively, so
     * this casing must match the JSON exactly.
     */
    @SerializedName("weight")
    @Expose
    private String weight;

    @SerializedName("Systolic")
    @Expose
    private String systolic;

    @SerializedName("Diastolic")
    @Expose
    private String diastolic;

    @SerializedName("Pulse")
    @Expose
    private String pulse;

    /**
     * FatPercent and bodyFat are separate keys; only bodyFat has accessors, so FatPercent stays
     * null unless deserialized.
     */
    @SerializedName("FatPercent")
    @Expose
    private String fatPercent;

    @SerializedName("BMI")
    @Expose
    private String bmi;

    /**
     * The photo is a single string, so an image must be encoded as text before setPhoto; a large
     * image makes both the serialized body and the toString output large.
     */
    @SerializedName("Photo")
    @Expose
    private String photo;

    @SerializedName("FingerprintSuccess")
    @Expose
    private String fingerprintSuccess;

    @SerializedName("InternetConnectivity")
    @Expose
    private String internetConnectivity;

    @SerializedName("ErrorMessage")
    @Expose
    private String errorMessage;

    @SerializedName("Comments")
    @Expose
    private String comments;

    /**
     * The wireless scale code and the language ID are passed through as given, with no checks.
     */
    @SerializedName("wirelessScaleCode")
    @Expose
    private String wirelessScaleCode;

    @SerializedName("WeighinLanguageID")
    @Expose
    private String weighinLanguageId;

    @SerializedName("bodyFat")
    @Expose
    private String bodyFat;

    @SerializedName("boneMass")
    @Expose
    private String boneMass;

    @SerializedName("bodyWater")
    @Expose
    private String bodyWater;

    @SerializedName("muscleMass")
    @Expose
    private String muscleMass;

    @SerializedName("bodyCalorie")
    @Expose
    private String bodyCalorie;

    /**
     * The JSON key differs in spelling from the field name; the annotation's spelling is what is
     * read and written, so changing it changes the key.
     */
    @SerializedName("viscerealFat")
    @Expose
    private String visceralFat;

    /**
     * BLE device data travels as one string under "BLEDeviceData"; its inner layout is up to the
     * caller that sets it.
     */
    @SerializedName("BLEDeviceData")
    @Expose
    private String bleDeviceData;

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setWeighStationId(String weighStationId) {
        this.weighStationId = weighStationId;
    }

    public void setProgramYear(String programYear) {
        this.programYear = programYear;
    }

    public void setWeighInType(String weighInType) {
        this.weighInType = weighInType;
    }

    public void setWeighInDate(String weighInDate) {
        this.weighInDate = weighInDate;
    }

    /**
     * Returns the weight exactly as set, still a string; for example, setWeight("72.5") gives back
     * "72.5" with no parsing.
     */
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setWirelessScaleCode(String wirelessScaleCode) {
        this.wirelessScaleCode = wirelessScaleCode;
    }

    public void setWeighinLanguageId(String weighinLanguageId) {
        this.weighinLanguageId = weighinLanguageId;
    }

    public String getBodyFat() {
        return bodyFat;
    }

    public void setBodyFat(String bodyFat) {
        this.bodyFat = bodyFat;
    }

    public void setBleDeviceData(String bleDeviceData) {
        this.bleDeviceData = bleDeviceData;
    }

    public String getStatus() {
        return status;
    }

    public String getWeighinId() {
        return weighinId;
    }

    @Override
    public String toString() {
        // Lists all 28 fields under their JSON key names, including the full photo string; unset
        // fields print as, for example, Systolic='null'.
        return "WeighInPostDataRequest{" +
                "ParticipantID='" + participantId + '\'' +
                ", CompanyID='" + companyId + '\'' +
                ", WeighStationID='" + weighStationId + '\'' +
                ", ProgramYear='" + programYear + '\'' +
                ", WeighInType='" + weighInType + '\'' +
                ", WeighInDate='" + weighInDate + '\'' +
                ", weight='" + weight + '\'' +
                ", Systolic='" + systolic + '\'' +
                ", Diastolic='" + diastolic + '\'' +
                ", Pulse='" + pulse + '\'' +
                ", FatPercent='" + fatPercent + '\'' +
                ", BMI='" + bmi + '\'' +
                ", Photo='" + photo + '\'' +
                ", FingerprintSuccess='" + fingerprintSuccess + '\'' +
                ", InternetConnectivity='" + internetConnectivity + '\'' +
                ", ErrorMessage='" + errorMessage + '\'' +
                ", Comments='" + comments + '\'' +
                ", wirelessScaleCode='" + wirelessScaleCode + '\'' +
                ", WeighinLanguageID='" + weighinLanguageId + '\'' +
                ", bodyFat='" + bodyFat + '\'' +
                ", boneMass='" + boneMass + '\'' +
                ", bodyWater='" + bodyWater + '\'' +
                ", muscleMass='" + muscleMass + '\'' +
                ", bodyCalorie='" + bodyCalorie + '\'' +
                ", viscerealFat='" + visceralFat + '\'' +
                ", BLEDeviceData='" + bleDeviceData + '\'' +
                ", status='" + status + '\'' +
                ", weighinID='" + weighinId + '\'' +
                '}';
    }
}
