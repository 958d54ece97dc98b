// Stand-in for Realm Java 3.x (io.realm.annotations.PrimaryKey): marks the field that identifies a
// stored object. The in-memory Realm stand-in never stores a class that has one, so it only keeps
// the marker.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
