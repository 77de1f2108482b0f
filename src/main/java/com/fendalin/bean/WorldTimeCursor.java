/*
 * Writes WorldTime objects into the ObjectBox store through the entity's getters: four strings go
 * in a first collect call, and the select flag plus the id go in a second, after which the
 * assigned id is set on the entity. The nested factory builds the cursor from a transaction and a
 * native handle.
 */
package com.fendalin.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class WorldTimeCursor extends Cursor<WorldTime> {
    private static final WorldTime_.WorldTimeIdGetter ID_GETTER = WorldTime_.__ID_GETTER;

    private final static int __ID_time = WorldTime_.time.id;
    private final static int __ID_city = WorldTime_.city.id;
    private final static int __ID_country = WorldTime_.country.id;
    private final static int __ID_pinyin = WorldTime_.pinyin.id;
    private final static int __ID_select = WorldTime_.select.id;

    public WorldTimeCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WorldTime_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(WorldTime entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(WorldTime entity) {
        String time = entity.getTime();
        // A null string passes 0 as its slot id, so that slot is left unused in the collect call
        // below.
        int __id1 = time != null ? __ID_time : 0;
        String city = entity.getCity();
        int __id2 = city != null ? __ID_city : 0;
        String country = entity.getCountry();
        int __id3 = country != null ? __ID_country : 0;
        String pinyin = entity.getPinyin();
        int __id4 = pinyin != null ? __ID_pinyin : 0;

        // The first of the two calls passes 0 as the object id and carries only the four string
        // slots; the record is completed by the next call.
        collect400000(cursor, 0, 1, __id1, time, __id2, city, __id3, country, __id4, pinyin);
        // The second call carries the real id and select as 1 or 0, and its return value is the id
        // the store assigned.
        long __assignedId = collect004000(cursor, entity.getId(), 2, __ID_select, entity.isSelect() ? 1 : 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<WorldTime> {
        @Override
        public Cursor<WorldTime> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WorldTimeCursor(tx, cursor, boxStore);
        }
    }
}
