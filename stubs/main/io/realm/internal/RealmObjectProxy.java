// Stand-in for Realm Java 3.x (io.realm.internal.RealmObjectProxy): the interface of generated
// proxies such as io/realm/WeighInInfoRealmProxy.java. Part of the in-memory Realm stand-in.
package io.realm.internal;

import io.realm.ProxyState;
import io.realm.RealmModel;

public interface RealmObjectProxy extends RealmModel {

    ProxyState realmGet$proxyState();

    /**
     * A detached copy made while copying an object graph, with the smallest depth it was reached
     * at.
     */
    class CacheData<E extends RealmModel> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
