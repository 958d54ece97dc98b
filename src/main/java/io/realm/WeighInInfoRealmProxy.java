/*
 * Backs WeighInInfo objects with rows of the "class_WeighInInfo" table: the proxy subclass
 * overrides the realmGet$/realmSet$ accessors of all eleven fields so that they read and write its
 * row through column indices held in WeighInInfoColumnInfo. Static helpers cover the table's life
 * cycle: createRealmObjectSchema and initTable define the eleven columns, validateTable checks an
 * existing file against that layout and returns the column info, and the JSON, copy, insert and
 * detached-copy helpers move data between unmanaged objects, JSON input and table rows. Each proxy
 * takes its realm, row and column info from BaseRealm.objectContext when first touched, so that
 * context must be filled before a proxy is built.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.zenbetix.homesmartscale.model.WeighInInfo;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A managed WeighInInfo: the inherited Java fields are not used for storage once an instance is
 * bound, because each overridden accessor goes straight to the row held in proxyState. Instances
 * are meant to be built through the realm, which fills the object context first; building one with
 * no context prepared leaves injectObjectContext with nothing to read.
 */
public class WeighInInfoRealmProxy extends WeighInInfo
        implements RealmObjectProxy, WeighInInfoRealmProxyInterface {

    /**
     * Holds the position of each WeighInInfo column inside the table of one opened file, so
     * accessors can address cells by number instead of looking names up on every read or write.
     * Positions depend on the file's actual layout, which is why they are resolved at validation
     * time rather than fixed.
     */
    static final class WeighInInfoColumnInfo extends ColumnInfo
            implements Cloneable {

        /**
         * Each of these eleven fields is a column position in the table, resolved once by name in
         * the constructor and then read by every accessor and insert helper; a stale value here
         * makes reads and writes land in the wrong column.
         */
        public long participantWeighInIDIndex;
        public long participantIDIndex;
        public long WeightIndex;
        public long bodyFatIndex;
        public long weighinDateIndex;
        public long weighinDateStringIndex;
        public long weighinDateCustomStringIndex;
        public long imageIndex;
        public long isImageNullIndex;
        public long isNullImageSentIndex;
        public long goalWeightIndex;

        /**
         * Resolves each of the eleven column names against the given table and records both the
         * field and a name-to-index map entry; path only travels along to getValidColumnIndex for
         * its own use. The names must match the strings used in initTable and
         * createRealmObjectSchema exactly, including the capital in "Weight".
         */
        WeighInInfoColumnInfo(String path, Table table) {
            // Sized for the eleven entries added below, so the map is filled without growing.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(11);
            this.participantWeighInIDIndex = getValidColumnIndex(path, table, "WeighInInfo", "participantWeighInID");
            indicesMap.put("participantWeighInID", this.participantWeighInIDIndex);

            this.participantIDIndex = getValidColumnIndex(path, table, "WeighInInfo", "participantID");
            indicesMap.put("participantID", this.participantIDIndex);

            this.WeightIndex = getValidColumnIndex(path, table, "WeighInInfo", "Weight");
            indicesMap.put("Weight", this.WeightIndex);

            this.bodyFatIndex = getValidColumnIndex(path, table, "WeighInInfo", "bodyFat");
            indicesMap.put("bodyFat", this.bodyFatIndex);

            this.weighinDateIndex = getValidColumnIndex(path, table, "WeighInInfo", "weighinDate");
            indicesMap.put("weighinDate", this.weighinDateIndex);

            this.weighinDateStringIndex = getValidColumnIndex(path, table, "WeighInInfo", "weighinDateString");
            indicesMap.put("weighinDateString", this.weighinDateStringIndex);

            this.weighinDateCustomStringIndex = getValidColumnIndex(path, table, "WeighInInfo", "weighinDateCustomString");
            indicesMap.put("weighinDateCustomString", this.weighinDateCustomStringIndex);

            this.imageIndex = getValidColumnIndex(path, table, "WeighInInfo", "image");
            indicesMap.put("image", this.imageIndex);

            this.isImageNullIndex = getValidColumnIndex(path, table, "WeighInInfo", "isImageNull");
            indicesMap.put("isImageNull", this.isImageNullIndex);

            this.isNullImageSentIndex = getValidColumnIndex(path, table, "WeighInInfo", "isNullImageSent");
            indicesMap.put("isNullImageSent", this.isNullImageSentIndex);

            this.goalWeightIndex = getValidColumnIndex(path, table, "WeighInInfo", "goalWeight");
            indicesMap.put("goalWeight", this.goalWeightIndex);

            // Publishes the name-to-index map to the ColumnInfo base, which keeps name-based
            // lookups in step with the numeric fields set above.
            setIndicesMap(indicesMap);
        }

        /**
         * Overwrites all eleven indices and the map from another instance, so an existing column
         * info object can be refreshed in place and code that still holds this object sees the new
         * positions.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            // The cast means the argument must be a WeighInInfoColumnInfo; passing column info of
            // another model type fails here with a ClassCastException before anything is copied.
            final WeighInInfoColumnInfo otherInfo = (WeighInInfoColumnInfo) other;
            this.participantWeighInIDIndex = otherInfo.participantWeighInIDIndex;
            this.participantIDIndex = otherInfo.participantIDIndex;
            this.WeightIndex = otherInfo.WeightIndex;
            this.bodyFatIndex = otherInfo.bodyFatIndex;
            this.weighinDateIndex = otherInfo.weighinDateIndex;
            this.weighinDateStringIndex = otherInfo.weighinDateStringIndex;
            this.weighinDateCustomStringIndex = otherInfo.weighinDateCustomStringIndex;
            this.imageIndex = otherInfo.imageIndex;
            this.isImageNullIndex = otherInfo.isImageNullIndex;
            this.isNullImageSentIndex = otherInfo.isNullImageSentIndex;
            this.goalWeightIndex = otherInfo.goalWeightIndex;

            // The map is taken from the other instance too, so numeric fields and named lookups
            // stay consistent after the copy.
            setIndicesMap(otherInfo.getIndicesMap());
        }

        /**
         * Narrows the parent's clone result to this type so callers get the concrete column fields
         * without casting; the class implements Cloneable so the parent's cloning is permitted.
         */
        @Override
        public final WeighInInfoColumnInfo clone() {
            return (WeighInInfoColumnInfo) super.clone();
        }

    }
    /**
     * Set by injectObjectContext from the object context; every accessor uses it to turn a field
     * into a column number.
     */
    private WeighInInfoColumnInfo columnInfo;
    /**
     * Deliberately has no initializer: Java assigns field initializers only after the superclass
     * constructor returns, so an initializer would wipe state that injectObjectContext may already
     * have set if the WeighInInfo constructor called one of the overridden accessors.
     */
    private ProxyState<WeighInInfo> proxyState;
    /**
     * Field names in the same order the columns are created in initTable and described in
     * createRealmObjectSchema; wrapped as unmodifiable so callers of getFieldNames cannot alter
     * the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("participantWeighInID");
        fieldNames.add("participantID");
        fieldNames.add("Weight");
        fieldNames.add("bodyFat");
        fieldNames.add("weighinDate");
        fieldNames.add("weighinDateString");
        fieldNames.add("weighinDateCustomString");
        fieldNames.add("image");
        fieldNames.add("isImageNull");
        fieldNames.add("isNullImageSent");
        fieldNames.add("goalWeight");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Package-private so instances come from the realm machinery in this package, which prepares
     * the object context beforehand.
     */
    WeighInInfoRealmProxy() {
        // proxyState is already set here if the WeighInInfo constructor invoked one of the
        // overridden setters or getters, since those inject the context themselves; injecting
        // again would create a second ProxyState and drop the first.
        if (proxyState == null) {
            injectObjectContext();
        }
        // Ends the construction phase: from now on setters write straight to the row with a
        // validity check instead of going through the default-value path in the
        // isUnderConstruction branches.
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the realm, row, column info and construction options that the realm
     * placed in BaseRealm.objectContext just before instantiating it. Every accessor calls this
     * lazily when proxyState is null, so whichever runs first, constructor or an accessor invoked
     * from the superclass constructor, performs the binding.
     */
    private void injectObjectContext() {
        // The context is read rather than passed in because the proxy is created through a
        // no-argument constructor, leaving no parameters to carry the realm and row.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (WeighInInfoColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<WeighInInfo>(WeighInInfo.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Decides whether values assigned during construction, such as field initializers in
        // WeighInInfo, are written to the row or ignored; copy passes false and
        // createOrUpdateUsingJsonObject passes true to createObjectInternal.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // Stored with the rest of the state; none of the accessors in this class consult it
        // directly.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary integer column for this row; the validity check runs before the read so a
     * closed or otherwise unusable realm is reported instead of touching the row.
     */
    @Override
    public long realmGet$participantWeighInID() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getLong(columnInfo.participantWeighInIDIndex);
    }

    /**
     * Setter pattern shared by all eleven fields: during construction the write is either dropped
     * or sent through the Table as a default-value write, and afterwards it goes straight to the
     * row after the realm's validity check.
     */
    @Override
    public void realmSet$participantWeighInID(long value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        // True only between injectObjectContext and setConstructionFinished, that is while the
        // WeighInInfo constructor and its field initializers run.
        if (proxyState.isUnderConstruction()) {
            // When defaults are not accepted the assignment from a field initializer is discarded,
            // so an object created by copy keeps whatever the row holds until copy writes the real
            // values.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Writes through the Table with the row's index and a trailing true flag rather than
            // through Row.setLong, keeping this construction-time write apart from the ordinary
            // path below.
            row.getTable().setLong(columnInfo.participantWeighInIDIndex, row.getIndex(), value, true);
            return;
        }

        // Ordinary writes after construction; the check comes first so nothing is written through
        // an unusable realm.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.participantWeighInIDIndex, value);
    }

    /**
     * String columns are created nullable in initTable, so this may return null for a row whose
     * participantID was never set or was cleared.
     */
    @Override
    public String realmGet$participantID() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.participantIDIndex);
    }

    /**
     * Same construction and validity rules as realmSet$participantWeighInID, plus null handling
     * because the string column accepts nulls.
     */
    @Override
    public void realmSet$participantID(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // A null string during construction becomes an explicit null cell instead of being
            // passed to setString.
            if (value == null) {
                row.getTable().setNull(columnInfo.participantIDIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.participantIDIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // After construction, null is likewise stored with setNull; validateTable requires this
        // column to be nullable, so this write is accepted by the table layout.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.participantIDIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.participantIDIndex, value);
    }

    /**
     * Weight is stored as text, not as a number, so any formatting or units are kept exactly as
     * the caller supplied them.
     */
    @Override
    public String realmGet$Weight() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.WeightIndex);
    }

    /**
     * Follows the participantID setter exactly, with WeightIndex as the target column.
     */
    @Override
    public void realmSet$Weight(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.WeightIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.WeightIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.WeightIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.WeightIndex, value);
    }

    /**
     * Body fat is also kept as nullable text, read from the row in the same way as Weight.
     */
    @Override
    public String realmGet$bodyFat() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.bodyFatIndex);
    }

    @Override
    public void realmSet$bodyFat(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.bodyFatIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.bodyFatIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.bodyFatIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.bodyFatIndex, value);
    }

    /**
     * weighinDate is a non-nullable integer column, so a row that never had it set returns
     * whatever initial value the new row carried, with no null case to handle.
     */
    @Override
    public long realmGet$weighinDate() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getLong(columnInfo.weighinDateIndex);
    }

    /**
     * Integer setter with no null branch: the primitive long parameter cannot carry null, which is
     * why the JSON readers reject null for this field before calling it.
     */
    @Override
    public void realmSet$weighinDate(long value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.weighinDateIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.weighinDateIndex, value);
    }

    /**
     * One of two textual date fields kept alongside the integer weighinDate; the three are stored
     * independently and nothing here keeps them in agreement.
     */
    @Override
    public String realmGet$weighinDateString() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.weighinDateStringIndex);
    }

    @Override
    public void realmSet$weighinDateString(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.weighinDateStringIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.weighinDateStringIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.weighinDateStringIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.weighinDateStringIndex, value);
    }

    /**
     * Read the same way as weighinDateString, from its own column.
     */
    @Override
    public String realmGet$weighinDateCustomString() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.weighinDateCustomStringIndex);
    }

    @Override
    public void realmSet$weighinDateCustomString(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.weighinDateCustomStringIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.weighinDateCustomStringIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.weighinDateCustomStringIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.weighinDateCustomStringIndex, value);
    }

    /**
     * The image is kept in a nullable string column; isImageNull and isNullImageSent are separate
     * integer columns and are not derived from this value.
     */
    @Override
    public String realmGet$image() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.imageIndex);
    }

    @Override
    public void realmSet$image(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.imageIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.imageIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.imageIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.imageIndex, value);
    }

    /**
     * Stored in an integer column but exposed as int.
     */
    @Override
    public int realmGet$isImageNull() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // Narrowing cast from the stored long: a value written through this class fits, but a
        // larger one in the file wraps, e.g. 4294967297 reads back as 1.
        return (int) proxyState.getRow$realm().getLong(columnInfo.isImageNullIndex);
    }

    /**
     * The int argument widens losslessly to long, so anything written here reads back unchanged
     * through the getter.
     */
    @Override
    public void realmSet$isImageNull(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Construction-time write through the Table, as in the other integer setters.
            row.getTable().setLong(columnInfo.isImageNullIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.isImageNullIndex, value);
    }

    /**
     * Same long-to-int narrowing as realmGet$isImageNull, applied to its own column.
     */
    @Override
    public int realmGet$isNullImageSent() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.isNullImageSentIndex);
    }

    @Override
    public void realmSet$isNullImageSent(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.isNullImageSentIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.isNullImageSentIndex, value);
    }

    /**
     * Goal weight is nullable text read the same way as Weight.
     */
    @Override
    public String realmGet$goalWeight() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.goalWeightIndex);
    }

    /**
     * Same null and construction handling as the other string setters, targeting goalWeightIndex.
     */
    @Override
    public void realmSet$goalWeight(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.goalWeightIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.goalWeightIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.goalWeightIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.goalWeightIndex, value);
    }

    /**
     * Describes the WeighInInfo class in a RealmSchema, creating it with eleven properties only
     * when the schema lacks it, and otherwise returning the existing description unchanged, even
     * if its properties differ.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        // Guarding on contains makes repeated calls return the schema entry instead of trying to
        // create the class twice.
        if (!realmSchema.contains("WeighInInfo")) {
            RealmObjectSchema realmObjectSchema = realmSchema.create("WeighInInfo");
            // For the four integer properties the last flag is true and for the seven string
            // properties it is false, matching initTable, which creates the integer columns
            // non-nullable and the string columns nullable.
            realmObjectSchema.add(new Property("participantWeighInID", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("participantID", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("Weight", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("bodyFat", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("weighinDate", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("weighinDateString", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("weighinDateCustomString", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("image", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("isImageNull", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("isNullImageSent", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("goalWeight", RealmFieldType.STRING, false, false, false));
            return realmObjectSchema;
        }
        // An existing entry is returned as is; its layout is not compared with the properties
        // above, which is the job of validateTable.
        return realmSchema.get("WeighInInfo");
    }

    /**
     * Creates the backing table with its eleven columns when the file has none, or returns the
     * existing table without checking or changing its columns.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        // The "class_" prefix plus the model name gives the table name; getTableName builds the
        // same string.
        if (!sharedRealm.hasTable("class_WeighInInfo")) {
            Table table = sharedRealm.getTable("class_WeighInInfo");
            // Columns are added in the same order as FIELD_NAMES, so a freshly made table has its
            // indices 0 to 10 in that order, though WeighInInfoColumnInfo still resolves them by
            // name.
            table.addColumn(RealmFieldType.INTEGER, "participantWeighInID", false);
            // The third argument is nullability: true for every string column here and false for
            // every integer column, the combination validateTable later insists on.
            table.addColumn(RealmFieldType.STRING, "participantID", true);
            table.addColumn(RealmFieldType.STRING, "Weight", true);
            table.addColumn(RealmFieldType.STRING, "bodyFat", true);
            table.addColumn(RealmFieldType.INTEGER, "weighinDate", false);
            table.addColumn(RealmFieldType.STRING, "weighinDateString", true);
            table.addColumn(RealmFieldType.STRING, "weighinDateCustomString", true);
            table.addColumn(RealmFieldType.STRING, "image", true);
            table.addColumn(RealmFieldType.INTEGER, "isImageNull", false);
            table.addColumn(RealmFieldType.INTEGER, "isNullImageSent", false);
            table.addColumn(RealmFieldType.STRING, "goalWeight", true);
            table.setPrimaryKey("");
            return table;
        }
        // No column checks on this path; an older or foreign layout is only detected by
        // validateTable.
        return sharedRealm.getTable("class_WeighInInfo");
    }

    /**
     * Checks that the file's table matches the expected layout and returns the column info that
     * all accessors and insert helpers depend on. Every mismatch is raised as
     * RealmMigrationNeededException carrying the file path, so the caller learns a migration is
     * needed rather than getting wrong data later.
     */
    public static WeighInInfoColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_WeighInInfo")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'WeighInInfo' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_WeighInInfo");
        final long columnCount = table.getColumnCount();
        // Count check before per-field checks. Example: 10 columns always fails; 12 columns fails
        // unless allowExtraColumns is true, in which case it is only logged at debug level and
        // validation continues.
        if (columnCount != 11) {
            if (columnCount < 11) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 11 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 11 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 11 but was " + columnCount);
            }
        }
        // Snapshot of every column's name and type, including any extra ones, used below to test
        // presence and type by name.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field presence checks, so whatever getValidColumnIndex does for an
        // absent column name happens here, ahead of the "Missing field" messages below.
        final WeighInInfoColumnInfo columnInfo = new WeighInInfoColumnInfo(sharedRealm.getPath(), table);

        // This model defines no primary key, so any key found on the table is reported as a
        // migration case, naming the keyed column.
        if (table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key defined for field " + table.getColumnName(table.getPrimaryKey()) + " was removed.");
        }

        // For each field, presence, then type, then nullability are checked in that order, so the
        // first failing condition decides which message is thrown.
        if (!columnTypes.containsKey("participantWeighInID")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'participantWeighInID' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("participantWeighInID") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'participantWeighInID' in existing Realm file.");
        }
        // Integer fields map to primitive Java types that cannot hold null, so a nullable column
        // here is rejected.
        if (table.isColumnNullable(columnInfo.participantWeighInIDIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'participantWeighInID' does support null values in the existing Realm file. Use corresponding boxed type for field 'participantWeighInID' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("participantID")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'participantID' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("participantID") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'participantID' in existing Realm file.");
        }
        // String fields are nullable in this model, so the opposite rule applies: a column that
        // refuses nulls is rejected.
        if (!table.isColumnNullable(columnInfo.participantIDIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'participantID' is required. Either set @Required to field 'participantID' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("Weight")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'Weight' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("Weight") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'Weight' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.WeightIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'Weight' is required. Either set @Required to field 'Weight' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("bodyFat")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'bodyFat' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("bodyFat") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'bodyFat' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.bodyFatIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'bodyFat' is required. Either set @Required to field 'bodyFat' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("weighinDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'weighinDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("weighinDate") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'weighinDate' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.weighinDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'weighinDate' does support null values in the existing Realm file. Use corresponding boxed type for field 'weighinDate' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("weighinDateString")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'weighinDateString' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("weighinDateString") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'weighinDateString' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.weighinDateStringIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'weighinDateString' is required. Either set @Required to field 'weighinDateString' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("weighinDateCustomString")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'weighinDateCustomString' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("weighinDateCustomString") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'weighinDateCustomString' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.weighinDateCustomStringIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'weighinDateCustomString' is required. Either set @Required to field 'weighinDateCustomString' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("image")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'image' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("image") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'image' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.imageIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'image' is required. Either set @Required to field 'image' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("isImageNull")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'isImageNull' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isImageNull") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'isImageNull' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isImageNullIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'isImageNull' does support null values in the existing Realm file. Use corresponding boxed type for field 'isImageNull' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("isNullImageSent")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'isNullImageSent' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isNullImageSent") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'isNullImageSent' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isNullImageSentIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'isNullImageSent' does support null values in the existing Realm file. Use corresponding boxed type for field 'isNullImageSent' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("goalWeight")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'goalWeight' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("goalWeight") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'goalWeight' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.goalWeightIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'goalWeight' is required. Either set @Required to field 'goalWeight' or migrate using RealmObjectSchema.setNullable().");
        }

        // Reached only when all eleven fields passed presence, type and nullability checks.
        return columnInfo;
    }

    /**
     * Returns the shared unmodifiable list; callers cannot change it, and its order matches the
     * column order from initTable.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new managed WeighInInfo and fills it from a JSONObject. Only keys present in the
     * object are applied: an absent key leaves the field at its constructor default, a JSON null
     * clears a string field, and a JSON null on an integer field throws IllegalArgumentException.
     * The update argument is not consulted.
     */
    public static WeighInInfo createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.emptyList();
        // The object is created before any key is read, with default values accepted, so when a
        // later key throws, the new object has already been created and holds whatever was set up
        // to that point.
        WeighInInfo obj = realm.createObjectInternal(WeighInInfo.class, true, excludeFields);
        if (json.has("participantWeighInID")) {
            // has is checked first, then isNull, so a key present with an explicit JSON null is
            // told apart from a key that is missing.
            if (json.isNull("participantWeighInID")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'participantWeighInID' to null.");
            } else {
                ((WeighInInfoRealmProxyInterface) obj).realmSet$participantWeighInID(json.getLong("participantWeighInID"));
            }
        }
        if (json.has("participantID")) {
            // Null on a string key is passed on as null, which the setter stores as an empty cell.
            if (json.isNull("participantID")) {
                ((WeighInInfoRealmProxyInterface) obj).realmSet$participantID(null);
            } else {
                ((WeighInInfoRealmProxyInterface) obj).realmSet$participantID(json.getString("participantID"));
            }
        }
        if (json.has("Weight")) {
            if (json.isNull("Weight")) {
                ((WeighInInfoRealmProxyInterface) obj).realmSet$Weight(null);
            } else {
                ((WeighInInfoRealmProxyInterface) obj).realmSet$Weight(json.getString("Weight"));
            }
        }
        if (json.has("bodyFat")) {
            if (json.isNull("bodyFat")) {
                ((WeighInInfoRealmProxyInterface) obj).realmSet$bodyFat(null);
            } else {
                ((WeighInInfoRealmProxyInterface) obj).realmSet$bodyFat(json.getString("bodyFat"));
            }
        }
        if (json.has("weighinDate")) {
            if (json.isNull("weighinDate")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'weighinDate' to null.");
            } else {
                ((WeighInInfoRealmProxyInterface) obj).realmSet$weighinDate(json.getLong("weighinDate"));
            }
        }
        if (json.has("weighinDateString")) {
            if (json.isNull("weighinDateString")) {
                ((WeighInInfoRealmProxyInterface) obj).realmSet$weighinDateString(null);
            } else {
                ((WeighInInfoRealmProxyInterface) obj).realmSet$weighinDateString(json.getString("weighinDateString"));
            }
        }
        if (json.has("weighinDateCustomString")) {
            if (json.isNull("weighinDateCustomString")) {
                ((WeighInInfoRealmProxyInterface) obj).realmSet$weighinDateCustomString(null);
            } else {
                ((WeighInInfoRealmProxyInterface) obj).realmSet$weighinDateCustomString(json.getString("weighinDateCustomString"));
            }
        }
        if (json.has("image")) {
            if (json.isNull("image")) {
                ((WeighInInfoRealmProxyInterface) obj).realmSet$image(null);
            } else {
                ((WeighInInfoRealmProxyInterface) obj).realmSet$image(json.getString("image"));
            }
        }
        if (json.has("isImageNull")) {
            if (json.isNull("isImageNull")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isImageNull' to null.");
            } else {
                ((WeighInInfoRealmProxyInterface) obj).realmSet$isImageNull(json.getInt("isImageNull"));
            }
        }
        if (json.has("isNullImageSent")) {
            if (json.isNull("isNullImageSent")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isNullImageSent' to null.");
            } else {
                ((WeighInInfoRealmProxyInterface) obj).realmSet$isNullImageSent(json.getInt("isNullImageSent"));
            }
        }
        if (json.has("goalWeight")) {
            if (json.isNull("goalWeight")) {
                ((WeighInInfoRealmProxyInterface) obj).realmSet$goalWeight(null);
            } else {
                ((WeighInInfoRealmProxyInterface) obj).realmSet$goalWeight(json.getString("goalWeight"));
            }
        }
        // Returns the managed proxy itself, not an unmanaged copy.
        return obj;
    }

    /**
     * Reads one JSON object from a stream into an unmanaged WeighInInfo and copies it into the
     * realm at the end. The annotation marks the method for API level 11 and up, where
     * android.util.JsonReader is available.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static WeighInInfo createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // A plain unmanaged object, so the realmSet$ calls below run the model's own accessors and
        // nothing reaches the realm until copyToRealm; a throw partway leaves the realm untouched
        // by this method.
        final WeighInInfo obj = new WeighInInfo();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("participantWeighInID")) {
                // peek tells a JSON null apart from a value before anything is consumed, since
                // nextLong would not accept the null token.
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, leaving the reader positioned
                    // after this value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'participantWeighInID' to null.");
                } else {
                    ((WeighInInfoRealmProxyInterface) obj).realmSet$participantWeighInID(reader.nextLong());
                }
            } else if (name.equals("participantID")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WeighInInfoRealmProxyInterface) obj).realmSet$participantID(null);
                } else {
                    ((WeighInInfoRealmProxyInterface) obj).realmSet$participantID(reader.nextString());
                }
            } else if (name.equals("Weight")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WeighInInfoRealmProxyInterface) obj).realmSet$Weight(null);
                } else {
                    ((WeighInInfoRealmProxyInterface) obj).realmSet$Weight(reader.nextString());
                }
            } else if (name.equals("bodyFat")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WeighInInfoRealmProxyInterface) obj).realmSet$bodyFat(null);
                } else {
                    ((WeighInInfoRealmProxyInterface) obj).realmSet$bodyFat(reader.nextString());
                }
            } else if (name.equals("weighinDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'weighinDate' to null.");
                } else {
                    ((WeighInInfoRealmProxyInterface) obj).realmSet$weighinDate(reader.nextLong());
                }
            } else if (name.equals("weighinDateString")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WeighInInfoRealmProxyInterface) obj).realmSet$weighinDateString(null);
                } else {
                    ((WeighInInfoRealmProxyInterface) obj).realmSet$weighinDateString(reader.nextString());
                }
            } else if (name.equals("weighinDateCustomString")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WeighInInfoRealmProxyInterface) obj).realmSet$weighinDateCustomString(null);
                } else {
                    ((WeighInInfoRealmProxyInterface) obj).realmSet$weighinDateCustomString(reader.nextString());
                }
            } else if (name.equals("image")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WeighInInfoRealmProxyInterface) obj).realmSet$image(null);
                } else {
                    ((WeighInInfoRealmProxyInterface) obj).realmSet$image(reader.nextString());
                }
            } else if (name.equals("isImageNull")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isImageNull' to null.");
                } else {
                    ((WeighInInfoRealmProxyInterface) obj).realmSet$isImageNull(reader.nextInt());
                }
            } else if (name.equals("isNullImageSent")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isNullImageSent' to null.");
                } else {
                    ((WeighInInfoRealmProxyInterface) obj).realmSet$isNullImageSent(reader.nextInt());
                }
            } else if (name.equals("goalWeight")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WeighInInfoRealmProxyInterface) obj).realmSet$goalWeight(null);
                } else {
                    ((WeighInInfoRealmProxyInterface) obj).realmSet$goalWeight(reader.nextString());
                }
            } else {
                // Unknown names are skipped with their whole value, nested objects included, so
                // extra keys in the input do not stop the read.
                reader.skipValue();
            }
        }
        reader.endObject();
        // copyToRealm writes the filled unmanaged object as a new managed one and returns that
        // managed instance to the caller.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed object for the given one: an object already managed by a realm on the same
     * thread with the same file path is returned unchanged, an object already copied during this
     * operation comes from the cache, and anything else is copied into realm. The update flag is
     * only passed along to copy.
     */
    public static WeighInInfo copyOrUpdate(Realm realm, WeighInInfo object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // Only objects already bound to some realm are checked here; unmanaged ones and proxies
        // with no realm skip straight to the cache lookup.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            // Objects owned by a realm instance of another thread are refused outright.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same file path means the object already lives in this realm, so it is returned as is
            // instead of being duplicated.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed copies for the current operation, so an
        // object met twice yields one copy.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (WeighInInfo) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Makes a new managed row and copies all eleven fields from newObject into it through the
     * accessors, reusing a cached copy if one exists.
     */
    public static WeighInInfo copy(Realm realm, WeighInInfo newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (WeighInInfo) cachedRealmObject;
        } else {
            // Created with default values not accepted, so assignments made by WeighInInfo field
            // initializers are dropped and each column receives only the value copied below.
            WeighInInfo realmObject = realm.createObjectInternal(WeighInInfo.class, false, Collections.<String>emptyList());
            // Registered in the cache before the fields are copied, so a lookup for the same
            // source during the rest of the operation finds this copy.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((WeighInInfoRealmProxyInterface) realmObject).realmSet$participantWeighInID(((WeighInInfoRealmProxyInterface) newObject).realmGet$participantWeighInID());
            ((WeighInInfoRealmProxyInterface) realmObject).realmSet$participantID(((WeighInInfoRealmProxyInterface) newObject).realmGet$participantID());
            ((WeighInInfoRealmProxyInterface) realmObject).realmSet$Weight(((WeighInInfoRealmProxyInterface) newObject).realmGet$Weight());
            ((WeighInInfoRealmProxyInterface) realmObject).realmSet$bodyFat(((WeighInInfoRealmProxyInterface) newObject).realmGet$bodyFat());
            ((WeighInInfoRealmProxyInterface) realmObject).realmSet$weighinDate(((WeighInInfoRealmProxyInterface) newObject).realmGet$weighinDate());
            ((WeighInInfoRealmProxyInterface) realmObject).realmSet$weighinDateString(((WeighInInfoRealmProxyInterface) newObject).realmGet$weighinDateString());
            ((WeighInInfoRealmProxyInterface) realmObject).realmSet$weighinDateCustomString(((WeighInInfoRealmProxyInterface) newObject).realmGet$weighinDateCustomString());
            ((WeighInInfoRealmProxyInterface) realmObject).realmSet$image(((WeighInInfoRealmProxyInterface) newObject).realmGet$image());
            ((WeighInInfoRealmProxyInterface) realmObject).realmSet$isImageNull(((WeighInInfoRealmProxyInterface) newObject).realmGet$isImageNull());
            ((WeighInInfoRealmProxyInterface) realmObject).realmSet$isNullImageSent(((WeighInInfoRealmProxyInterface) newObject).realmGet$isNullImageSent());
            ((WeighInInfoRealmProxyInterface) realmObject).realmSet$goalWeight(((WeighInInfoRealmProxyInterface) newObject).realmGet$goalWeight());
            return realmObject;
        }
    }

    /**
     * Writes one object as a new row using the native table calls directly, bypassing proxy
     * construction, and returns the row index. An object already managed by a realm with the same
     * path returns its existing index and is neither re-inserted nor added to the cache.
     */
    public static long insert(Realm realm, WeighInInfo object, Map<RealmModel,Long> cache) {
        // Compared by file path only, so a managed object from another open instance of the same
        // file also counts as already stored.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(WeighInInfo.class);
        long tableNativePtr = table.getNativeTablePointer();
        WeighInInfoColumnInfo columnInfo = (WeighInInfoColumnInfo) realm.schema.getColumnInfo(WeighInInfo.class);
        // Adds exactly one empty row; the returned value is the new row's index and is used for
        // every write below.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        // Cached right after the row exists so later lookups in the same batch map this object to
        // its row.
        cache.put(object, rowIndex);
        // The trailing false on each native setter is passed the same way for every column in this
        // method.
        Table.nativeSetLong(tableNativePtr, columnInfo.participantWeighInIDIndex, rowIndex, ((WeighInInfoRealmProxyInterface)object).realmGet$participantWeighInID(), false);
        String realmGet$participantID = ((WeighInInfoRealmProxyInterface)object).realmGet$participantID();
        // Null strings are skipped rather than written, leaving the column with the new row's
        // initial value; insertOrUpdate differs here by writing null explicitly.
        if (realmGet$participantID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.participantIDIndex, rowIndex, realmGet$participantID, false);
        }
        String realmGet$Weight = ((WeighInInfoRealmProxyInterface)object).realmGet$Weight();
        if (realmGet$Weight != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.WeightIndex, rowIndex, realmGet$Weight, false);
        }
        String realmGet$bodyFat = ((WeighInInfoRealmProxyInterface)object).realmGet$bodyFat();
        if (realmGet$bodyFat != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bodyFatIndex, rowIndex, realmGet$bodyFat, false);
        }
        // Integer fields are written unconditionally because their getters return primitives with
        // no null case.
        Table.nativeSetLong(tableNativePtr, columnInfo.weighinDateIndex, rowIndex, ((WeighInInfoRealmProxyInterface)object).realmGet$weighinDate(), false);
        String realmGet$weighinDateString = ((WeighInInfoRealmProxyInterface)object).realmGet$weighinDateString();
        if (realmGet$weighinDateString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.weighinDateStringIndex, rowIndex, realmGet$weighinDateString, false);
        }
        String realmGet$weighinDateCustomString = ((WeighInInfoRealmProxyInterface)object).realmGet$weighinDateCustomString();
        if (realmGet$weighinDateCustomString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.weighinDateCustomStringIndex, rowIndex, realmGet$weighinDateCustomString, false);
        }
        String realmGet$image = ((WeighInInfoRealmProxyInterface)object).realmGet$image();
        if (realmGet$image != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.imageIndex, rowIndex, realmGet$image, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.isImageNullIndex, rowIndex, ((WeighInInfoRealmProxyInterface)object).realmGet$isImageNull(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.isNullImageSentIndex, rowIndex, ((WeighInInfoRealmProxyInterface)object).realmGet$isNullImageSent(), false);
        String realmGet$goalWeight = ((WeighInInfoRealmProxyInterface)object).realmGet$goalWeight();
        if (realmGet$goalWeight != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.goalWeightIndex, rowIndex, realmGet$goalWeight, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert: fetches the table pointer and column info once, then adds one row per
     * object not already in the cache.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(WeighInInfo.class);
        long tableNativePtr = table.getNativeTablePointer();
        // Looked up once outside the loop so all objects in the batch use the same column
        // positions.
        WeighInInfoColumnInfo columnInfo = (WeighInInfoColumnInfo) realm.schema.getColumnInfo(WeighInInfo.class);
        WeighInInfo object = null;
        while (objects.hasNext()) {
            object = (WeighInInfo) objects.next();
            // Objects already in the cache are skipped, so an object that appears twice in the
            // iterator gets one row.
            if(!cache.containsKey(object)) {
                // A managed object from a realm with the same path is recorded with its existing
                // row index and no new row is made, so later lookups still resolve it.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // From here the steps match the single-object insert, including skipping null
                // strings.
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.participantWeighInIDIndex, rowIndex, ((WeighInInfoRealmProxyInterface)object).realmGet$participantWeighInID(), false);
                String realmGet$participantID = ((WeighInInfoRealmProxyInterface)object).realmGet$participantID();
                if (realmGet$participantID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.participantIDIndex, rowIndex, realmGet$participantID, false);
                }
                String realmGet$Weight = ((WeighInInfoRealmProxyInterface)object).realmGet$Weight();
                if (realmGet$Weight != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.WeightIndex, rowIndex, realmGet$Weight, false);
                }
                String realmGet$bodyFat = ((WeighInInfoRealmProxyInterface)object).realmGet$bodyFat();
                if (realmGet$bodyFat != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bodyFatIndex, rowIndex, realmGet$bodyFat, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.weighinDateIndex, rowIndex, ((WeighInInfoRealmProxyInterface)object).realmGet$weighinDate(), false);
                String realmGet$weighinDateString = ((WeighInInfoRealmProxyInterface)object).realmGet$weighinDateString();
                if (realmGet$weighinDateString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.weighinDateStringIndex, rowIndex, realmGet$weighinDateString, false);
                }
                String realmGet$weighinDateCustomString = ((WeighInInfoRealmProxyInterface)object).realmGet$weighinDateCustomString();
                if (realmGet$weighinDateCustomString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.weighinDateCustomStringIndex, rowIndex, realmGet$weighinDateCustomString, false);
                }
                String realmGet$image = ((WeighInInfoRealmProxyInterface)object).realmGet$image();
                if (realmGet$image != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.imageIndex, rowIndex, realmGet$image, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.isImageNullIndex, rowIndex, ((WeighInInfoRealmProxyInterface)object).realmGet$isImageNull(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.isNullImageSentIndex, rowIndex, ((WeighInInfoRealmProxyInterface)object).realmGet$isNullImageSent(), false);
                String realmGet$goalWeight = ((WeighInInfoRealmProxyInterface)object).realmGet$goalWeight();
                if (realmGet$goalWeight != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.goalWeightIndex, rowIndex, realmGet$goalWeight, false);
                }
            }
        }
    }

    /**
     * Writes the object as a new row like insert, except that null string fields are written as
     * explicit nulls. The table has no primary key, so no existing row is looked up and each
     * unmanaged object passed in gets a new row.
     */
    public static long insertOrUpdate(Realm realm, WeighInInfo object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(WeighInInfo.class);
        long tableNativePtr = table.getNativeTablePointer();
        WeighInInfoColumnInfo columnInfo = (WeighInInfoColumnInfo) realm.schema.getColumnInfo(WeighInInfo.class);
        // A new row is added in every case that reaches this line; nothing here matches the object
        // to an earlier row.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.participantWeighInIDIndex, rowIndex, ((WeighInInfoRealmProxyInterface)object).realmGet$participantWeighInID(), false);
        String realmGet$participantID = ((WeighInInfoRealmProxyInterface)object).realmGet$participantID();
        if (realmGet$participantID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.participantIDIndex, rowIndex, realmGet$participantID, false);
        } else {
            // Writing null explicitly clears the cell regardless of what the new row held
            // initially, the one behavioural difference from insert.
            Table.nativeSetNull(tableNativePtr, columnInfo.participantIDIndex, rowIndex, false);
        }
        String realmGet$Weight = ((WeighInInfoRealmProxyInterface)object).realmGet$Weight();
        if (realmGet$Weight != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.WeightIndex, rowIndex, realmGet$Weight, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.WeightIndex, rowIndex, false);
        }
        String realmGet$bodyFat = ((WeighInInfoRealmProxyInterface)object).realmGet$bodyFat();
        if (realmGet$bodyFat != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bodyFatIndex, rowIndex, realmGet$bodyFat, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.bodyFatIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.weighinDateIndex, rowIndex, ((WeighInInfoRealmProxyInterface)object).realmGet$weighinDate(), false);
        String realmGet$weighinDateString = ((WeighInInfoRealmProxyInterface)object).realmGet$weighinDateString();
        if (realmGet$weighinDateString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.weighinDateStringIndex, rowIndex, realmGet$weighinDateString, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.weighinDateStringIndex, rowIndex, false);
        }
        String realmGet$weighinDateCustomString = ((WeighInInfoRealmProxyInterface)object).realmGet$weighinDateCustomString();
        if (realmGet$weighinDateCustomString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.weighinDateCustomStringIndex, rowIndex, realmGet$weighinDateCustomString, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.weighinDateCustomStringIndex, rowIndex, false);
        }
        String realmGet$image = ((WeighInInfoRealmProxyInterface)object).realmGet$image();
        if (realmGet$image != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.imageIndex, rowIndex, realmGet$image, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.imageIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.isImageNullIndex, rowIndex, ((WeighInInfoRealmProxyInterface)object).realmGet$isImageNull(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.isNullImageSentIndex, rowIndex, ((WeighInInfoRealmProxyInterface)object).realmGet$isNullImageSent(), false);
        String realmGet$goalWeight = ((WeighInInfoRealmProxyInterface)object).realmGet$goalWeight();
        if (realmGet$goalWeight != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.goalWeightIndex, rowIndex, realmGet$goalWeight, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.goalWeightIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate with the same caching and same-realm rules as the batch insert,
     * and explicit null writes for string fields.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(WeighInInfo.class);
        long tableNativePtr = table.getNativeTablePointer();
        WeighInInfoColumnInfo columnInfo = (WeighInInfoColumnInfo) realm.schema.getColumnInfo(WeighInInfo.class);
        WeighInInfo object = null;
        while (objects.hasNext()) {
            object = (WeighInInfo) objects.next();
            // Same duplicate guard as the batch insert: an object already in the cache is not
            // written again.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.participantWeighInIDIndex, rowIndex, ((WeighInInfoRealmProxyInterface)object).realmGet$participantWeighInID(), false);
                String realmGet$participantID = ((WeighInInfoRealmProxyInterface)object).realmGet$participantID();
                if (realmGet$participantID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.participantIDIndex, rowIndex, realmGet$participantID, false);
                } else {
                    // As in the single-object version, a null string is stored as an explicit null
                    // cell.
                    Table.nativeSetNull(tableNativePtr, columnInfo.participantIDIndex, rowIndex, false);
                }
                String realmGet$Weight = ((WeighInInfoRealmProxyInterface)object).realmGet$Weight();
                if (realmGet$Weight != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.WeightIndex, rowIndex, realmGet$Weight, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.WeightIndex, rowIndex, false);
                }
                String realmGet$bodyFat = ((WeighInInfoRealmProxyInterface)object).realmGet$bodyFat();
                if (realmGet$bodyFat != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bodyFatIndex, rowIndex, realmGet$bodyFat, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.bodyFatIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.weighinDateIndex, rowIndex, ((WeighInInfoRealmProxyInterface)object).realmGet$weighinDate(), false);
                String realmGet$weighinDateString = ((WeighInInfoRealmProxyInterface)object).realmGet$weighinDateString();
                if (realmGet$weighinDateString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.weighinDateStringIndex, rowIndex, realmGet$weighinDateString, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.weighinDateStringIndex, rowIndex, false);
                }
                String realmGet$weighinDateCustomString = ((WeighInInfoRealmProxyInterface)object).realmGet$weighinDateCustomString();
                if (realmGet$weighinDateCustomString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.weighinDateCustomStringIndex, rowIndex, realmGet$weighinDateCustomString, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.weighinDateCustomStringIndex, rowIndex, false);
                }
                String realmGet$image = ((WeighInInfoRealmProxyInterface)object).realmGet$image();
                if (realmGet$image != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.imageIndex, rowIndex, realmGet$image, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.imageIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.isImageNullIndex, rowIndex, ((WeighInInfoRealmProxyInterface)object).realmGet$isImageNull(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.isNullImageSentIndex, rowIndex, ((WeighInInfoRealmProxyInterface)object).realmGet$isNullImageSent(), false);
                String realmGet$goalWeight = ((WeighInInfoRealmProxyInterface)object).realmGet$goalWeight();
                if (realmGet$goalWeight != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.goalWeightIndex, rowIndex, realmGet$goalWeight, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.goalWeightIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged WeighInInfo holding the current values of a managed one. The cache maps
     * managed objects to their copy and the shallowest depth at which that copy was made, so
     * repeated or shared references reuse one copy.
     */
    public static WeighInInfo createDetachedCopy(WeighInInfo realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Depth limit: with maxDepth 0 a call at currentDepth 0 copies and one at currentDepth 1
        // returns null; a null source also returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        WeighInInfo unmanagedObject;
        if (cachedObject != null) {
            // A copy already made at the same or a shallower depth is reused as is. Example:
            // cached at minDepth 1, requested at depth 2, the cached object is returned without
            // refilling.
            if (currentDepth >= cachedObject.minDepth) {
                return (WeighInInfo)cachedObject.object;
            }
            unmanagedObject = (WeighInInfo)cachedObject.object;
            // Reached when the object is met at a shallower depth than before, e.g. cached at 2
            // and now at 1: the same copy is reused, its recorded depth lowered to 1, and its
            // fields refilled below.
            cachedObject.minDepth = currentDepth;
        } else {
            // The copy is cached before its fields are filled, so a reference back to the same
            // managed object during the fill would find it.
            unmanagedObject = new WeighInInfo();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((WeighInInfoRealmProxyInterface) unmanagedObject).realmSet$participantWeighInID(((WeighInInfoRealmProxyInterface) realmObject).realmGet$participantWeighInID());
        ((WeighInInfoRealmProxyInterface) unmanagedObject).realmSet$participantID(((WeighInInfoRealmProxyInterface) realmObject).realmGet$participantID());
        ((WeighInInfoRealmProxyInterface) unmanagedObject).realmSet$Weight(((WeighInInfoRealmProxyInterface) realmObject).realmGet$Weight());
        ((WeighInInfoRealmProxyInterface) unmanagedObject).realmSet$bodyFat(((WeighInInfoRealmProxyInterface) realmObject).realmGet$bodyFat());
        ((WeighInInfoRealmProxyInterface) unmanagedObject).realmSet$weighinDate(((WeighInInfoRealmProxyInterface) realmObject).realmGet$weighinDate());
        ((WeighInInfoRealmProxyInterface) unmanagedObject).realmSet$weighinDateString(((WeighInInfoRealmProxyInterface) realmObject).realmGet$weighinDateString());
        ((WeighInInfoRealmProxyInterface) unmanagedObject).realmSet$weighinDateCustomString(((WeighInInfoRealmProxyInterface) realmObject).realmGet$weighinDateCustomString());
        ((WeighInInfoRealmProxyInterface) unmanagedObject).realmSet$image(((WeighInInfoRealmProxyInterface) realmObject).realmGet$image());
        ((WeighInInfoRealmProxyInterface) unmanagedObject).realmSet$isImageNull(((WeighInInfoRealmProxyInterface) realmObject).realmGet$isImageNull());
        ((WeighInInfoRealmProxyInterface) unmanagedObject).realmSet$isNullImageSent(((WeighInInfoRealmProxyInterface) realmObject).realmGet$isNullImageSent());
        ((WeighInInfoRealmProxyInterface) unmanagedObject).realmSet$goalWeight(((WeighInInfoRealmProxyInterface) realmObject).realmGet$goalWeight());
        return unmanagedObject;
    }

    /**
     * Gives realm code access to this proxy's realm and row; copyOrUpdate, insert and
     * insertOrUpdate use it to tell managed objects from unmanaged ones.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return this.proxyState;
    }

    /**
     * Identity hash built from file path, table name and row index, the same three values equals
     * compares, so equal proxies hash alike. Field values do not take part.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Standard 17/31 accumulation; a null path or table name contributes 0 instead of
        // throwing.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits. Example: index 5 gives 5; index 4294967297
        // (high word 1, low word 1) gives 1 XOR 1 = 0 in the low word, so it contributes 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row index of the same table in a file with
     * the same path, whatever their field values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison, so a plain unmanaged WeighInInfo is never equal to a proxy even
        // when its values match.
        if (o == null || getClass() != o.getClass()) return false;

        WeighInInfoRealmProxy aWeighInInfo = (WeighInInfoRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aWeighInInfo.proxyState.getRealm$realm().getPath();
        // Null-safe path comparison: two null paths count as equal, one null and one not as
        // different.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aWeighInInfo.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Compared last, after path and table name; the same index in a different file or table
        // does not count as equal.
        if (proxyState.getRow$realm().getIndex() != aWeighInInfo.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * Yields "class_WeighInInfo", the name initTable and validateTable use for the backing table.
     */
    public static String getTableName() {
        return "class_" + "WeighInInfo";
    }

}
