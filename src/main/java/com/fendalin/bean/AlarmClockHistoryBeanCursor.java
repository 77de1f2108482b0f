/*
 * Writes AlarmClockHistoryBean objects into the ObjectBox store: put reads the entity's fields,
 * hands them with their property ids to one native collect call, and stores the returned id back
 * on the entity. A nested factory builds the cursor from a transaction and a native handle.
 */
package com.fendalin.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

public final class AlarmClockHistoryBeanCursor extends Cursor<AlarmClockHistoryBean> {
    private static final AlarmClockHistoryBean_.AlarmClockHistoryBeanIdGetter ID_GETTER = AlarmClockHistoryBean_.__ID_GETTER;

    private final static int __ID_clockId = AlarmClockHistoryBean_.clockId.id;
    private final static int __ID_clockName = AlarmClockHistoryBean_.clockName.id;
    private final static int __ID_time = AlarmClockHistoryBean_.time.id;

    public AlarmClockHistoryBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AlarmClockHistoryBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(AlarmClockHistoryBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(AlarmClockHistoryBean entity) {
        String clockName = entity.clockName;
        // A null field passes 0 in place of its property id, marking that slot as unused in the
        // collect call.
        int __id2 = clockName != null ? __ID_clockName : 0;
        Date time = entity.time;
        // The same id check guards the conversion below, so time.getTime() is only called when
        // time is not null.
        int __id4 = time != null ? __ID_time : 0;

        // Slots are filled as one string for clockName, unused string and byte-array slots, a long
        // for clockId and time as epoch milliseconds, with every other numeric slot zeroed.
        long __assignedId = collect313311(cursor, entity.id, 3, __id2, clockName, 0, null, 0, null, 0, null, __ID_clockId, entity.clockId, __id4, __id4 != 0 ? time.getTime() : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back means the object carries the id the store used for it.
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<AlarmClockHistoryBean> {
        @Override
        public Cursor<AlarmClockHistoryBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AlarmClockHistoryBeanCursor(tx, cursor, boxStore);
        }
    }
}
