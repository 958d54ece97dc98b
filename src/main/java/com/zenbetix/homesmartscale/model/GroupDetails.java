/*
 * Realm-stored company record with ID, name and password, accessed through Lombok-generated
 * getters and setters.
 */
package com.zenbetix.homesmartscale.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class GroupDetails extends RealmObject {
    /**
     * Rows are keyed by companyID, so it must be unique.
     */
    @PrimaryKey
    private long companyID;
    private String companyPassword;
    private String companyName;
}
