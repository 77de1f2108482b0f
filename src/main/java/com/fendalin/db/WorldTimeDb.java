/*
 * Returns the ObjectBox box of WorldTime cities from the shared store, which is opened on the
 * first call.
 */
package com.fendalin.db;

import com.fendalin.app.MyApplication;
import com.fendalin.bean.WorldTime;

import io.objectbox.Box;

/**
 * 世界时钟城市的 ObjectBox 存储。
 */
public class WorldTimeDb {
    public static Box<WorldTime> get() {
        return MyApplication.getBoxStore().boxFor(WorldTime.class);
    }
}
