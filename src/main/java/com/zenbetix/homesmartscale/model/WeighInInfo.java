/*
 * Realm-stored weigh-in record holding the participant, weight, body fat, goal weight, the date in
 * numeric and string forms, an image string and two int flags. Lombok generates its getters and
 * setters, and DatabaseHelper.clearDatabase removes all of its rows.
 */
package com.zenbetix.homesmartscale.model;

import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class WeighInInfo extends RealmObject{
    private long participantWeighInID;
    private String participantID;
    private String Weight;
    private String bodyFat;
    /**
     * Numeric date alongside two string forms; callers keep the three consistent.
     */
    private long weighinDate;
    private String weighinDateString;
    private String weighinDateCustomString;
    private String image;
    private int isImageNull;
    private int isNullImageSent;
    private String goalWeight;

    /**
     * Unlike OfflineWeighInInfo.toString, this one includes image, so the whole image string
     * appears wherever the object is logged.
     */
    @Override
    public String toString() {
        return "WeighInInfo{" +
                "participantWeighInID=" + participantWeighInID +
                ", participantID='" + participantID + '\'' +
                ", Weight='" + Weight + '\'' +
                ", bodyFat='" + bodyFat + '\'' +
                ", weighinDate=" + weighinDate +
                ", weighinDateString='" + weighinDateString + '\'' +
                ", weighinDateCustomString='" + weighinDateCustomString + '\'' +
                ", image='" + image + '\'' +
                ", isImageNull=" + isImageNull +
                ", isNullImageSent=" + isNullImageSent +
                ", goalWeight='" + goalWeight + '\'' +
                '}';
    }
}
