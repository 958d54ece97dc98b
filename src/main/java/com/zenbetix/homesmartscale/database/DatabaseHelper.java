/*
 * Keeps one Realm handle in a static field, opened on the first getRealm call and reused by every
 * later caller, and uses it to empty both weigh-in tables.
 */
package com.zenbetix.homesmartscale.database;

import com.zenbetix.homesmartscale.model.OfflineWeighInInfo;
import com.zenbetix.homesmartscale.model.WeighInInfo;

import io.realm.Realm;

public class DatabaseHelper {


    /**
     * Shared by all callers; stays null until getRealm first runs.
     */
    private static Realm realm;


    // Lazily opens the default Realm once and reuses it afterwards
    public static Realm getRealm() {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
            return realm;
        }
        return realm;
    }

    /**
     * Removes change listeners before the deletes, then drops every WeighInInfo and
     * OfflineWeighInInfo row; any exception is printed and swallowed, so callers get no failure
     * signal.
     */
    public synchronized static void clearDatabase() {
        try {
            getRealm().removeAllChangeListeners();
            getRealm().delete(WeighInInfo.class);
            getRealm().delete(OfflineWeighInInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
