/*
 * Holds one alarm's settings as plain fields and turns them into a Parcel and back. The
 * ten-argument constructor fills the core fields, while snooze minutes, the call flag, user id and
 * mobile are set separately. Reading in the Parcel constructor and writing in writeToParcel must
 * follow the same field order, with booleans as 1 or 0, or values land in the wrong fields. The id
 * has a getter but no setter, so only a constructor sets it.
 */
package com.fendalin.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One alarm, as stored in the alarminfo table. Parcelable so that the receiver can hand it to the
 * ringing screen.
 */
public class AlarmClockBean implements Parcelable {
    /**
     * AlarmClockAdapter2 passes this value to the editor as alarm_id.
     */
    private int id;
    private int hour;
    private int minute;
    /** 重复的文字：每天、工作日、周末、只响一次、自定义或"N日" */
    private String repeat;
    /** 周次代码，如"2,3,4,5,6"（1为周日） */
    private String weeks;
    private String tag;
    private String ringName;
    private String ringUrl;
    private boolean vibrate;
    /**
     * True when the alarm is enabled; AlarmClockAdapter2 schedules only such alarms when the list
     * is reloaded.
     */
    private boolean onOff;
    /** 小睡（稍后提醒）分钟，0为关闭 */
    private int sleep;
    /** AI电话叫醒 */
    private boolean call;
    private String userid;
    private String mobile;

    /**
     * Leaves every field at its default of zero, false or null.
     */
    public AlarmClockBean() {
    }

    /**
     * Leaves sleep, call, userid and mobile at their defaults.
     */
    public AlarmClockBean(int id, int hour, int minute, String repeat, String weeks, String tag, String ringName, String ringUrl, boolean vibrate, boolean onOff) {
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.repeat = repeat;
        this.weeks = weeks;
        this.tag = tag;
        this.ringName = ringName;
        this.ringUrl = ringUrl;
        this.vibrate = vibrate;
        this.onOff = onOff;
    }

    protected AlarmClockBean(Parcel in) {
        // Java evaluates arguments left to right, so these reads follow writeToParcel's order: id,
        // hour, minute, the five strings, then vibrate and onOff.
        this(in.readInt(), in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readInt() == 1, in.readInt() == 1);
        // The four later fields are read after the delegated constructor returns, which matches
        // their place at the end of the parcel.
        sleep = in.readInt();
        call = in.readInt() == 1;
        userid = in.readString();
        mobile = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must mirror the Parcel constructor, so a new field has to be added at the
        // same position in both.
        dest.writeInt(id);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeString(repeat);
        dest.writeString(weeks);
        dest.writeString(tag);
        dest.writeString(ringName);
        dest.writeString(ringUrl);
        // Booleans travel as ints, and on reading only 1 becomes true, so any other value reads
        // back as false.
        dest.writeInt(vibrate ? 1 : 0);
        dest.writeInt(onOff ? 1 : 0);
        dest.writeInt(sleep);
        dest.writeInt(call ? 1 : 0);
        dest.writeString(userid);
        dest.writeString(mobile);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild the bean from a Parcel, such as
     * an Intent extra.
     */
    public static final Creator<AlarmClockBean> CREATOR = new Creator<AlarmClockBean>() {
        @Override
        public AlarmClockBean createFromParcel(Parcel in) {
            return new AlarmClockBean(in);
        }

        @Override
        public AlarmClockBean[] newArray(int size) {
            // Returns an array of the requested size that holds only nulls.
            return new AlarmClockBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRingName() {
        return ringName;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public String getRingUrl() {
        return ringUrl;
    }

    public void setRingUrl(String ringUrl) {
        this.ringUrl = ringUrl;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

    public int getSleep() {
        return sleep;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    public boolean isCall() {
        return call;
    }

    public void setCall(boolean call) {
        this.call = call;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
