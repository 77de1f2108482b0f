/*
 * Builds the ObjectBox store configuration: getModel encodes the schema of the two entities,
 * WorldTime and AlarmClockHistoryBean, into bytes, and builder wraps that model in a
 * BoxStoreBuilder and registers each entity's info object. The entity and property ids here must
 * agree with those in WorldTime_ and AlarmClockHistoryBean_, since the cursors tag stored data by
 * those ids.
 */
package com.fendalin.bean;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(WorldTime_.__INSTANCE);
        builder.entity(AlarmClockHistoryBean_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity id is 2 with WorldTime's uid, the highest entity id declared below; no
        // indexes or relations are declared, so both of those are zero.
        modelBuilder.lastEntityId(2, 78360618382591181L);
        modelBuilder.lastIndexId(0, 0);
        modelBuilder.lastRelationId(0, 0);
        buildEntityWorldTime(modelBuilder);
        buildEntityAlarmClockHistoryBean(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityWorldTime(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("WorldTime");
        // lastPropertyId repeats the id and uid of the select property, the highest of the six.
        entityBuilder.id(2, 78360618382591181L).lastPropertyId(6, 7830901640097722912L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2862559772283575382L).flags(1);
        entityBuilder.property("time", 9).id(2, 6619325788789214165L);
        entityBuilder.property("city", 9).id(3, 1093358793609023921L);
        entityBuilder.property("country", 9).id(4, 8283574085071121959L);
        entityBuilder.property("pinyin", 9).id(5, 2622799690580680462L);
        entityBuilder.property("select", 1).id(6, 7830901640097722912L).flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntityAlarmClockHistoryBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AlarmClockHistoryBean");
        entityBuilder.id(1, 7814452792332270503L).lastPropertyId(4, 1696416914065275677L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 8879596956259391817L).flags(1);
        entityBuilder.property("clockId", 6).id(2, 308088495912848920L).flags(4);
        entityBuilder.property("clockName", 9).id(3, 7865949617060110015L);
        entityBuilder.property("time", 10).id(4, 1696416914065275677L);
        entityBuilder.entityDone();
    }
}
