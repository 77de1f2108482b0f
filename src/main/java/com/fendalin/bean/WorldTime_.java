/*
 * Describes the WorldTime entity to ObjectBox: its class and name, entity id 2, the six properties
 * id, time, city, country, pinyin and select, how to read an object's id through getId, and which
 * factory makes its cursors. MyObjectBox registers __INSTANCE with the store builder, and
 * WorldTimeCursor reads its property ids from the fields here.
 */
package com.fendalin.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class WorldTime_ implements EntityInfo<WorldTime> {

    /**
     * Declared first so the Property fields below receive a non-null owner; static fields
     * initialise in textual order.
     */
    public final static WorldTime_ __INSTANCE = new WorldTime_();

    public final static Class<WorldTime> __ENTITY_CLASS = WorldTime.class;

    public final static String __ENTITY_NAME = "WorldTime";

    public final static String __DB_NAME = "WorldTime";

    /**
     * Has to match the entity id 2 that MyObjectBox gives WorldTime in its model.
     */
    public final static int __ENTITY_ID = 2;

    public final static CursorFactory<WorldTime> __CURSOR_FACTORY = new WorldTimeCursor.Factory();

    final static WorldTimeIdGetter __ID_GETTER = new WorldTimeIdGetter();

    public static final Property<WorldTime>[] __ALL_PROPERTIES;
    /**
     * Property ids 1 to 6 line up with the model builder; time is stored as a String here, not a
     * date.
     */
    public static final Property<WorldTime> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<WorldTime> time = new Property<>(__INSTANCE, 1, 2, String.class, "time");
    public static final Property<WorldTime> city = new Property<>(__INSTANCE, 2, 3, String.class, "city");
    public static final Property<WorldTime> country = new Property<>(__INSTANCE, 3, 4, String.class, "country");
    public static final Property<WorldTime> pinyin = new Property<>(__INSTANCE, 4, 5, String.class, "pinyin");
    public static final Property<WorldTime> select = new Property<>(__INSTANCE, 5, 6, boolean.class, "select");
    public static final Property<WorldTime> __ID_PROPERTY = id;

    @Override
    public Class<WorldTime> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<WorldTime>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<WorldTime> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<WorldTime> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<WorldTime> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    static {
        // Built in the static block after every Property exists, in the order of ordinals 0 to 5.
        __ALL_PROPERTIES = new Property[]{id, time, city, country, pinyin, select};
    }

    static final class WorldTimeIdGetter implements IdGetter<WorldTime> {
        @Override
        public long getId(WorldTime object) {
            return object.getId();
        }
    }
}
