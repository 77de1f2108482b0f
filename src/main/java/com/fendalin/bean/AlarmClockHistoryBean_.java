/*
 * Describes the AlarmClockHistoryBean entity to ObjectBox: its class, name, entity id 1, the four
 * properties id, clockId, clockName and time, how to read an object's id, and which factory makes
 * its cursors. One shared __INSTANCE is the owner every Property here refers to, and MyObjectBox
 * registers it with the store builder.
 */
package com.fendalin.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

public final class AlarmClockHistoryBean_ implements EntityInfo<AlarmClockHistoryBean> {

    /**
     * Created before the Property fields below because each takes __INSTANCE as its owner; static
     * fields initialise in textual order, so moving it after them would pass null to their
     * constructors.
     */
    public final static AlarmClockHistoryBean_ __INSTANCE = new AlarmClockHistoryBean_();

    public final static Class<AlarmClockHistoryBean> __ENTITY_CLASS = AlarmClockHistoryBean.class;

    public final static String __ENTITY_NAME = "AlarmClockHistoryBean";

    public final static String __DB_NAME = "AlarmClockHistoryBean";

    /**
     * Must equal the entity id that MyObjectBox gives AlarmClockHistoryBean in its model, which is
     * also 1.
     */
    public final static int __ENTITY_ID = 1;

    public final static CursorFactory<AlarmClockHistoryBean> __CURSOR_FACTORY = new AlarmClockHistoryBeanCursor.Factory();

    final static AlarmClockHistoryBeanIdGetter __ID_GETTER = new AlarmClockHistoryBeanIdGetter();

    public static final Property<AlarmClockHistoryBean>[] __ALL_PROPERTIES;
    /**
     * Arguments are owner, ordinal, property id, type and name; the extra true marks this as the
     * id property. Property ids 1 to 4 match the model builder, and the cursor uses them to tag
     * each field.
     */
    public static final Property<AlarmClockHistoryBean> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<AlarmClockHistoryBean> clockId = new Property<>(__INSTANCE, 1, 2, long.class, "clockId");

    public static final Property<AlarmClockHistoryBean> clockName = new Property<>(__INSTANCE, 2, 3, String.class, "clockName");

    public static final Property<AlarmClockHistoryBean> time = new Property<>(__INSTANCE, 3, 4, Date.class, "time");
    public static final Property<AlarmClockHistoryBean> __ID_PROPERTY = id;

    @Override
    public Class<AlarmClockHistoryBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<AlarmClockHistoryBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AlarmClockHistoryBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AlarmClockHistoryBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AlarmClockHistoryBean> getCursorFactory() {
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
        // Filled in a static block after all Property fields exist, so the array never holds
        // nulls; its order follows the ordinals 0 to 3.
        __ALL_PROPERTIES = new Property[]{id, clockId, clockName, time};
    }

    static final class AlarmClockHistoryBeanIdGetter implements IdGetter<AlarmClockHistoryBean> {
        @Override
        public long getId(AlarmClockHistoryBean object) {
            return object.id;
        }
    }
}
