// Stand-in for Realm Java 3.x (io.realm.RealmQuery): a query over the objects of one class in the
// in-memory Realm stand-in. Conditions compare the stored field values, read by field name.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<Field>();
    private final List<Object> values = new ArrayList<Object>();
    private final List<Boolean> wantEqual = new ArrayList<Boolean>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addCondition(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return addCondition(fieldName, value, false);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<E>(matches());
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    /**
     * Numbers sort by value, strings in String.compareTo order, and null comes first when
     * ascending. Objects with equal values keep the order they were stored in.
     */
    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        final Field field = Realm.persistedField(clazz, fieldName);
        Comparator<E> order = new Comparator<E>() {
            @Override
            public int compare(E first, E second) {
                return compareValues(Realm.read(field, first), Realm.read(field, second));
            }
        };
        List<E> found = matches();
        found.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        return new RealmResults<E>(found);
    }

    /**
     * The first match in stored order, or null when nothing matches.
     */
    public E findFirst() {
        List<E> found = matches();
        return found.isEmpty() ? null : found.get(0);
    }

    private RealmQuery<E> addCondition(String fieldName, Object value, boolean equal) {
        // Realm checks the field's type against the value at this call and throws on a mismatch.
        // This stub checks only the name, so a mismatch fails only when the query runs and
        // compares a stored object.
        fields.add(Realm.persistedField(clazz, fieldName));
        values.add(value);
        wantEqual.add(equal);
        return this;
    }

    private List<E> matches() {
        List<E> found = new ArrayList<E>();
        for (E object : realm.stored(clazz)) {
            boolean matching = true;
            for (int i = 0; i < fields.size() && matching; i++) {
                boolean equal = compareValues(Realm.read(fields.get(i), object), values.get(i)) == 0;
                matching = equal == wantEqual.get(i);
            }
            if (matching) {
                found.add(object);
            }
        }
        return found;
    }

    /**
     * Whole numbers compare as long and other numbers as double, so a long field equals an
     * Integer value of the same amount. Null is less than any value and equal only to null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object first, Object second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        if (first instanceof Number && second instanceof Number) {
            Number a = (Number) first;
            Number b = (Number) second;
            if (isWhole(a) && isWhole(b)) {
                return Long.compare(a.longValue(), b.longValue());
            }
            return Double.compare(a.doubleValue(), b.doubleValue());
        }
        if (first.getClass() != second.getClass()) {
            throw new IllegalArgumentException("Cannot compare " + first.getClass().getSimpleName()
                    + " with " + second.getClass().getSimpleName());
        }
        return ((Comparable) first).compareTo(second);
    }

    private static boolean isWhole(Number number) {
        return number instanceof Long || number instanceof Integer
                || number instanceof Short || number instanceof Byte;
    }
}
