// The accessor interface that Realm's annotation processor generates for WeighInInfo beside
// WeighInInfoRealmProxy.java, which implements it. Written by hand: the processor is not run here.
package io.realm;

/**
 * Each stored field of WeighInInfo has a realmGet$ and realmSet$ pair named after the field
 * exactly as spelled, so Weight keeps its capital letter.
 */
public interface WeighInInfoRealmProxyInterface {
    public long realmGet$participantWeighInID();
    public void realmSet$participantWeighInID(long value);
    public String realmGet$participantID();
    public void realmSet$participantID(String value);
    public String realmGet$Weight();
    public void realmSet$Weight(String value);
    public String realmGet$bodyFat();
    public void realmSet$bodyFat(String value);
    /**
     * The weigh-in date is held three ways: as a long, and in the two string forms below.
     */
    public long realmGet$weighinDate();
    public void realmSet$weighinDate(long value);
    public String realmGet$weighinDateString();
    public void realmSet$weighinDateString(String value);
    public String realmGet$weighinDateCustomString();
    public void realmSet$weighinDateCustomString(String value);
    public String realmGet$image();
    public void realmSet$image(String value);
    /**
     * isImageNull and isNullImageSent are ints, not booleans.
     */
    public int realmGet$isImageNull();
    public void realmSet$isImageNull(int value);
    public int realmGet$isNullImageSent();
    public void realmSet$isNullImageSent(int value);
    public String realmGet$goalWeight();
    public void realmSet$goalWeight(String value);
}
