// Stand-in for Realm Java 3.x (io.realm.log.RealmLog): Realm's debug log, written to the Android
// log. Part of the in-memory Realm stand-in.
package io.realm.log;

import android.util.Log;

public final class RealmLog {

    private RealmLog() {
    }

    public static void debug(String message, Object... args) {
        Log.d("REALM", args.length == 0 ? message : String.format(message, args));
    }
}
