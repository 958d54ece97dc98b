/*
 * Realm-stored weigh-in entry with the same fields as WeighInInfo but kept in its own table;
 * Lombok generates its getters and setters, and DatabaseHelper.clearDatabase deletes all of its
 * rows together with WeighInInfo.
 */
package com.zenbetix.homesmartscale.model;

import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class OfflineWeighInInfo extends RealmObject{
    private long participantWeighInID;
    private String participantID;
    /**
     * Weight, bodyFat and goalWeight are held as strings, so any numeric parsing falls to callers.
     */
    private String Weight;
    private String bodyFat;
    /**
     * The date is kept both as a long and as two string forms, and nothing here keeps them in
     * step.
     */
    private long weighinDate;
    private String weighinDateString;
    private String weighinDateCustomString;
    private String image;
    private int isImageNull;
    private int isNullImageSent;
    private String goalWeight;

    /**
     * Prints every field except image, under the label WeighInInfo rather than this class's name.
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
                ", isImageNull=" + isImageNull +
                ", isNullImageSent=" + isNullImageSent +
                ", goalWeight='" + goalWeight + '\'' +
                '}';
    }
}
