/*
 * Provides data access for the alarminfo table, turning an AlarmClockBean into a row and back.
 * After each insert, update or delete it posts a string on a shared Guava EventBus. One instance
 * is created lazily through getInstance and uses a static DBHelper. Each method opens the
 * database, does one operation and closes it. Writes are synchronized methods and reads are not.
 * Reads build a bean with placeholder flags, overwrite them from the row, and then fill the
 * version-2 fields through readExtras.
 */
package com.fendalin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fendalin.bean.AlarmClockBean;
import com.fendalin.cn.fendalin.common.DBConstants;
import com.fendalin.cn.fendalin.db.DBHelper;
import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DBOperateDao {
    /**
     * Hears "insert", "update" and "delete" after each write (the alarm list reloads on them).
     */
    public static final EventBus Event = new EventBus();

    /**
     * Static, so any call to the public constructor replaces the helper that the singleton uses.
     */
    private static DBHelper mDBHelper;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DBOperateDao singleton;

    // 构造方法私有化
    private DBOperateDao() {
    }

    /**
     * 获取DBOperateDao实例 ,单例模式
     */
    public static DBOperateDao getInstance(Context context) {
        // Only the context from the first call is kept, and later contexts are ignored.
        if (singleton == null) {
            synchronized (DBOperateDao.class) {
                if (singleton == null) {
                    singleton = new DBOperateDao(context);
                }
            }
        }
        return singleton;
    }


    public DBOperateDao(Context context) {
        super();
        // DBHelper creates or upgrades the file only when a database is first requested from it.
        mDBHelper = new DBHelper(context);
    }

    /**
     * 增加数据
     */
    public synchronized long addAlarmData(AlarmClockBean alarmClockBean) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DBConstants.HOUR,alarmClockBean.getHour());
        values.put(DBConstants.MINUTE,alarmClockBean.getMinute());
        // Concatenating with "" stores a null value as the text "null". The receiver relies on
        // this when it checks weeks for "null".
        values.put(DBConstants.REPEAT, alarmClockBean.getRepeat() + "");
        values.put(DBConstants.WEEKS, alarmClockBean.getWeeks() + "");
        values.put(DBConstants.TAG, alarmClockBean.getTag() + "");
        values.put(DBConstants.RINGNAME,alarmClockBean.getRingName()+"");
        values.put(DBConstants.RINGURL,alarmClockBean.getRingUrl()+"");
        // Booleans are stored as 1 or 0 in the integer columns.
        values.put(DBConstants.VIBRATE,alarmClockBean.isVibrate()?1:0);
        values.put(DBConstants.ONOFF,alarmClockBean.isOnOff()?1:0);
        putExtras(values, alarmClockBean);
        long rowId = db.insert("alarminfo", null, values);
        db.close();
        Log.e("database", "插入成功");
        // Posted whether or not the insert succeeded; SQLiteDatabase.insert returns -1 on failure.
        Event.post("insert");
        return rowId;
    }

    public synchronized int deleteAlarmData(int id){
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // Returns 0 when no row has this id, and the "delete" event is still posted.
        int deletedRows = db.delete("alarminfo","id=?",new String[]{id+""});
        db.close();
        Log.e("database", "删除成功");
        Event.post("delete");
        return deletedRows;
    }

    public synchronized int updateAlarmData(AlarmClockBean alarmClockBean){
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DBConstants.HOUR,alarmClockBean.getHour());
        values.put(DBConstants.MINUTE,alarmClockBean.getMinute());
        values.put(DBConstants.REPEAT, alarmClockBean.getRepeat() + "");
        values.put(DBConstants.WEEKS, alarmClockBean.getWeeks() + "");
        values.put(DBConstants.TAG, alarmClockBean.getTag() + "");
        values.put(DBConstants.RINGNAME,alarmClockBean.getRingName()+"");
        values.put(DBConstants.RINGURL,alarmClockBean.getRingUrl()+"");
        values.put(DBConstants.VIBRATE,alarmClockBean.isVibrate()?1:0);
        values.put(DBConstants.ONOFF,alarmClockBean.isOnOff()?1:0);
        putExtras(values, alarmClockBean);
        // Matches on the bean's id, so the bean must come from a read; a bean with an id not in
        // the table updates 0 rows.
        int updatedRows = db.update("alarminfo",values ,DBConstants.ID+"=?",new String[]{alarmClockBean.getId()+""});
        db.close();
        Log.e("database", "修改成功");
        Event.post("update");
        return updatedRows;
    }

    public AlarmClockBean alterAlarmData(int alarmId) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        AlarmClockBean alarmClockBean = null;
        Cursor cursor = null;
        // The id is passed as a bound argument, not spliced into the SQL.
        cursor = db.query("alarminfo", null, DBConstants.ID + "=?", new String[]{alarmId + ""}, null, null, null);
            // id is the primary key, so there is at most one row and only that row is read.
            if (cursor.moveToNext()) {
                int hour = cursor.getInt(cursor.getColumnIndex(DBConstants.HOUR));
                int minute = cursor.getInt(cursor.getColumnIndex(DBConstants.MINUTE));
                String repeat = cursor.getString(cursor.getColumnIndex(DBConstants.REPEAT));
                String weeks = cursor.getString(cursor.getColumnIndex(DBConstants.WEEKS));
                String tag = cursor.getString(cursor.getColumnIndex(DBConstants.TAG));
                String ringName = cursor.getString(cursor.getColumnIndex(DBConstants.RINGNAME));
                String ringUrl = cursor.getString(cursor.getColumnIndex(DBConstants.RINGURL));
                int vibrate = cursor.getInt(cursor.getColumnIndex(DBConstants.VIBRATE));
                int onOff = cursor.getInt(cursor.getColumnIndex(DBConstants.ONOFF));
                // The two trailing true values are placeholders, replaced by the stored flags on
                // the next lines.
                alarmClockBean = new AlarmClockBean(alarmId, hour, minute, repeat, weeks, tag, ringName, ringUrl, true, true);
                alarmClockBean.setOnOff(onOff==0?false:true);
                alarmClockBean.setVibrate(vibrate==0?false:true);
                readExtras(cursor, alarmClockBean);
            }
        cursor.close();
        db.close();
        // Null when no row matches, which callers such as the alarm receiver check for.
        return alarmClockBean;
    }

    public List<AlarmClockBean> alterAllAlarmData() {
        List<AlarmClockBean> list = new ArrayList<AlarmClockBean>();
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        // No ORDER BY clause, so the list comes back in the order SQLite returns the rows.
        Cursor cursor = db.query("alarminfo", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex(DBConstants.ID));
            int hour = cursor.getInt(cursor.getColumnIndex(DBConstants.HOUR));
            int minute = cursor.getInt(cursor.getColumnIndex(DBConstants.MINUTE));
            String repeat = cursor.getString(cursor.getColumnIndex(DBConstants.REPEAT));
            String weeks = cursor.getString(cursor.getColumnIndex(DBConstants.WEEKS));
            String tag = cursor.getString(cursor.getColumnIndex(DBConstants.TAG));
            String ringName = cursor.getString(cursor.getColumnIndex(DBConstants.RINGNAME));
            String ringUrl = cursor.getString(cursor.getColumnIndex(DBConstants.RINGURL));
            int vibrate = cursor.getInt(cursor.getColumnIndex(DBConstants.VIBRATE));
            int onOff = cursor.getInt(cursor.getColumnIndex(DBConstants.ONOFF));
            AlarmClockBean alarmClockBean = new AlarmClockBean(id, hour, minute, repeat, weeks, tag, ringName, ringUrl, true, true);
                alarmClockBean.setOnOff(onOff==0?false:true);
                alarmClockBean.setVibrate(vibrate==0?false:true);
                readExtras(cursor, alarmClockBean);
                list.add(alarmClockBean);
        }
        cursor.close();
        db.close();
        Log.e("查询", "查询成功");
        return list;
    }

    /**
     * The columns added in version 2 of the table.
     */
    private static void putExtras(ContentValues values, AlarmClockBean alarmClockBean) {
        // Shared by insert and update so both write the version-2 columns the same way.
        values.put(DBConstants.SLEEP, alarmClockBean.getSleep());
        values.put(DBConstants.CALL, alarmClockBean.isCall() ? 1 : 0);
        // Unlike the text columns in the callers, these are not concatenated with "", so a null
        // stays SQL NULL.
        values.put(DBConstants.USERID, alarmClockBean.getUserid());
        values.put(DBConstants.MOBILE, alarmClockBean.getMobile());
    }

    private static void readExtras(Cursor cursor, AlarmClockBean alarmClockBean) {
        // These lookups need the version-2 columns, which DBHelper adds both on create and on
        // upgrade.
        alarmClockBean.setSleep(cursor.getInt(cursor.getColumnIndex(DBConstants.SLEEP)));
        alarmClockBean.setCall(cursor.getInt(cursor.getColumnIndex(DBConstants.CALL)) != 0);
        // SQL NULL comes back as null rather than the text "null".
        alarmClockBean.setUserid(cursor.getString(cursor.getColumnIndex(DBConstants.USERID)));
        alarmClockBean.setMobile(cursor.getString(cursor.getColumnIndex(DBConstants.MOBILE)));
    }
}
