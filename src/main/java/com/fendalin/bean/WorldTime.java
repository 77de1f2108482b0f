/*
 * ObjectBox entity for one world-clock city, with its zone id, display name, country, pinyin for
 * search, and whether the user follows it. Only id and select have setters; Gson fills the other
 * fields when CitySelectAdapter seeds the box.
 */
package com.fendalin.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 世界时钟的城市（ObjectBox 实体，见 WorldTime_ 与 WorldTimeCursor）。time 为时区 id。
 */
@Entity
public class WorldTime {
    /**
     * Zero marks a new object, and ObjectBox assigns the id on put.
     */
    @Id
    private long id;
    private String time;
    private String city;
    private String country;
    private String pinyin;
    /**
     * WorldTimeAdapter queries on this flag, and CitySelectAdapter uses it to show the selected
     * mark.
     */
    private boolean select;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getPinyin() {
        return pinyin;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
