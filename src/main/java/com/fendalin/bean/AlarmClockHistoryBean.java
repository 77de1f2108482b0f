/*
 * Stores one ringing record in ObjectBox: the alarm it came from, that alarm's name and the moment
 * it rang.
 */
package com.fendalin.bean;

import java.util.Date;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 闹钟响铃记录（ObjectBox 实体，见 AlarmClockHistoryBean_ 与 AlarmClockHistoryBeanCursor）。
 */
@Entity
public class AlarmClockHistoryBean {
    /**
     * Zero marks a new record; ObjectBox assigns the id when the record is put.
     */
    @Id
    public long id;
    public long clockId;
    public String clockName;
    public Date time;
}
