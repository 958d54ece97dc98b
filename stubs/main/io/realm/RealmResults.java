// Stand-in for Realm Java 3.x (io.realm.RealmResults): the result list of a query in the in-memory
// Realm stand-in. It holds the stored objects themselves, so a change made through one of them is
// a change to the store; the list is taken when the query runs and does not follow later inserts
// or deletes (run the query again for those). Like the real one, it cannot be added to.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    public E first() {
        if (objects.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return objects.get(0);
    }
}
