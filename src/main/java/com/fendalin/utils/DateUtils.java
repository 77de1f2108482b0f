/*
 * Converts between epoch-millisecond timestamps, Date objects and text with SimpleDateFormat, and
 * builds weekday names, Monday-to-Sunday week ranges, duration text and day differences.
 * formatDate, formatDateHourAndMin, getTimeMillisForDate and isNightTime read the device's
 * 12/24-hour setting through judgeTimeMode and pick a matching pattern, so text from
 * formatDate(Context, long) parses back in getTimeMillisForDate while the setting is unchanged.
 * The week-range methods all go through getFromToDate, which turns a base date into a day offset.
 * Each method builds its own formatter and Calendar, so no formatting state is shared between
 * calls.
 */
package com.fendalin.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.fendalin.app.MyApplication;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
//24小时制和12小时制
    public static String format_type_1 = "yyyy/MM/dd HH:mm";


    /**
     * 将时间戳格式化为时间类型
     * @param mContext
     * @param timeStamp
     * @return
     */
    public static String formatDate(Context mContext, long timeStamp,String format) {
        // A fresh formatter per call uses the default locale and time zone; SimpleDateFormat is
        // not thread-safe, so creating it here keeps concurrent callers apart.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String date = sdf.format(new Date(timeStamp));
        return date;
    }
    /**
     * 将时间戳格式化为时间类型
     * @param mContext
     * @param timeStamp
     * @return
     */
    public static String formatDate(Context mContext, long timeStamp) {
        // The pattern follows the device setting, so the same instant at 21:30 local time reads
        // "09:30" plus the locale's PM marker in 12-hour mode and "21:30" otherwise.
        String time_12_24 = judgeTimeMode(mContext);
        SimpleDateFormat sdf;
        if("12".equals(time_12_24)){
            // The AM/PM marker tells 03:30 from 15:30.
            sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm a");
        }else{
            sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        }
        String date = sdf.format(new Date(timeStamp));
        return date;
    }

    /**
     * 将时间戳格式化为时间类型(只有时和分)
     * @param mContext
     * @param timeStamp
     * @return
     */
    public static String formatDateHourAndMin(Context mContext, long timeStamp) {
        String time_12_24 = judgeTimeMode(mContext);
        SimpleDateFormat sdf;
        if("12".equals(time_12_24)){
            // Same 12/24-hour choice as formatDate(Context, long), with only hour and minute:
            // 21:30 gives "09:30" and a PM marker, or "21:30".
            sdf = new SimpleDateFormat("hh:mm a");
        }else{
            sdf = new SimpleDateFormat("HH:mm");
        }
        String date = sdf.format(new Date(timeStamp));
        return date;
    }

    /**
     * 时间类型 -----》 时间戳
     * @param mContext
     * @param date
     * @return
     */
    public static long getTimeMillisForDate(Context mContext, String date) {
        long millis = 0L;
        SimpleDateFormat sdf;
        String time_12_24 = judgeTimeMode(mContext);
        // The input must match the pattern chosen from the current setting; text formatted while
        // the device was in the other mode fails to parse.
        if("12".equals(time_12_24)){
            sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm a");
        }else{
            sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        }
        // On any parse failure millis stays 0, which callers cannot tell apart from the epoch
        // itself.
        try {
            Date theDate = sdf.parse(date);
            millis = theDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * 根据时间类型去判断时间是星期几，星期一是第一天
     * @param dataStr 格式 ：yyyy/MM/dd
     * @return
     */
    public static String getWeek(String dataStr) {
        // Indexed by DAY_OF_WEEK - 1: Calendar gives Sunday 1 through Saturday 7, so Sunday maps
        // to index 0 and Saturday to index 6.
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");   //指定一个格式
        Calendar calendar = Calendar.getInstance();  //生成一个Calendar对象 （注意不要用GregorianCalendar）
        // Returned unchanged when the text does not parse as yyyy/MM/dd.
        String week = "周一";
        try {
            Date date = (Date) simpleDateFormat.parseObject(dataStr);
            calendar.setTime(date);
            week = weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return week;
    }
    /**
     * 根据时间戳判断时间是星期几，星期一是第一天
     * @param dateStamp
     * @return
     */
    public static String getWeek(long dateStamp) {
        Date date = new Date(dateStamp);
        // Formatting and the re-parse in getWeek(String) both use the default zone, so the weekday
        // is that of the local calendar day containing the timestamp.
        String data = new SimpleDateFormat("yyyy/MM/dd").format(date);
        return getWeek(data);
    }

    /**
     * 判断系统时间制式，返回"12"：12小时制；"24":24小时制；无法读取时返回空字符串
     * @param context
     * @return
     */
    public static String judgeTimeMode(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // Settings.System.getString returns null when the setting has never been stored; every
        // caller compares with "12".equals, so null, like "", is handled as 24-hour mode.
        String time_12_24 = "";
        try {
            // The setting is read on API 23+; reading it needs no permission. Below that this
            // returns "", which every caller treats as 24-hour mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                time_12_24 = Settings.System.getString(contentResolver, Settings.System.TIME_12_24);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time_12_24;
    }

    /**
     * 系统时间是否属于夜晚时间段(19点以后)
     * @return
     */
    public static boolean isNightTime(Context mContext) {
        long timeStamp = System.currentTimeMillis();
        String time_12_24 = judgeTimeMode(mContext);
        SimpleDateFormat sdf;
        if("12".equals(time_12_24)){
            Calendar calendar = Calendar.getInstance();
            // An AM reading covers 00:00 to 11:59, none of which counts as night.
            int amOrPm= calendar.get(Calendar.AM_PM);
            if(amOrPm == Calendar.AM ){ //Calendar.AM等于0，Calendar.PM等于1
                return false;
            }
            sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm");
            // The "hh" field yields 01 to 12 and sits after the space, so substring(0, 2) reads
            // it: 9:15 PM gives "09", 9 lies between 6 and 12, and the result is true; 6:40 PM
            // gives 6 and returns false.
            String hourText = sdf.format(new Date(timeStamp)).split(" ")[1].substring(0, 2);
            int currentHour = Integer.parseInt(hourText);
            // 下午的12点表示中午，不算夜晚
            if(6 < currentHour && currentHour < 12){
                return true;
            }
            return false;
        }else{
            sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            // With "HH" the hour is 00 to 23; 18:59 gives 18 and returns false, 19:00 gives 19 and
            // returns true, so both branches treat 19:00 to 23:59 as night.
            String hourText = sdf.format(new Date(timeStamp)).split(" ")[1].substring(0, 2);
            int currentHour = Integer.parseInt(hourText);
            if(18 < currentHour){
                return true;
            }
            return false;
        }
    }

    public static String getDateString(Calendar calendar) {
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        int year = calendar.get(Calendar.YEAR); //获取年份
        int month = calendar.get(Calendar.MONTH); //获取月份
        int day = calendar.get(Calendar.DATE); //获取日
        int hour = calendar.get(Calendar.HOUR_OF_DAY); //小时 HOUR_OF_DAY && HOUR 12小时
        int minute = calendar.get(Calendar.MINUTE); //分钟
        int week = calendar.get(Calendar.DAY_OF_WEEK); //获取星期

        // Calendar.MONTH is zero-based, hence month + 1: a MONTH of 0 prints as "01"; the hour
        // comes from HOUR_OF_DAY, so it is always 24-hour.
        return String.format(Locale.getDefault(), "%d/%02d/%02d %02d:%02d", year, month + 1, day, hour, minute);
    }

    /**
     * 时间戳转换成：XX天XX时XX分XX秒
     *
     * @param mss
     * @return
     */
    public static String formatDuring(long mss) {
        StringBuffer sb = new StringBuffer();
        // 90061000 ms is 86400000 + 3600000 + 60000 + 1000, giving "1天1时1分1秒"; zero parts are left
        // out, leftover milliseconds are dropped, and 0 yields an empty string.
        long days = mss / (1000 * 60 * 60 * 24);
        if (days != 0) {
            sb.append(days + "天");
        }
        // The modulo removes whole days before dividing, so each unit counts only what the larger
        // units left: 3600500 ms gives 1 hour and nothing else, i.e. "1时".
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        if (hours != 0) {
            sb.append(hours + "时");
        }
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        if (minutes != 0) {
            sb.append(minutes + "分");
        }
        long seconds = (mss % (1000 * 60)) / 1000;
        if (seconds != 0) {
            sb.append(seconds + "秒");
        }
        return sb.toString();
    }

    /**
     * 格式化时长
     *
     * @return
     */
    public static String formatDurationTime(long durationTime) {
        // The duration is treated as an instant after the epoch and only its time of day is
        // printed in the zone set on the next line, so values of 24 hours or more wrap: 90000000
        // ms (25 h) prints the same clock as 3600000 ms (1 h).
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("CTM-8"));
        Date date = new Date(durationTime);
        String time = formatter.format(date);
        return time;
    }

    /**
     * 得到一个时间延后或前移几天的时间,nowdate为时间,delay为前移或后延的天数
     */
    public static String getDay(Date nowdate, int delay, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowdate);
        // Calendar.add rolls months and years over, so a delay of -1 on the first of a month gives
        // the last day of the previous month; a negative delay moves back.
        calendar.add(Calendar.DATE, delay);
        nowdate = calendar.getTime();

        return dateToString(nowdate, format);

    }

    /**
     * 把日期转为字符串
     *
     * @param data       时间
     * @param formatType 时间格式
     * @return
     */
    public static String dateToString(Date data, String formatType) {

        // The pattern is not checked beforehand; an invalid one makes the SimpleDateFormat
        // constructor throw IllegalArgumentException.
        return new SimpleDateFormat(formatType).format(data);
    }

    /**
     * 把long转换为字符串
     *
     * @param currentTime 要转换的long类型的时间
     * @param formatType  要转换的时间格式
     * @return
     * @throws ParseException
     */
    public static String longToString(long currentTime, String formatType) throws ParseException {

        // longToDate only drops fields the pattern does not print, so formatting the result again
        // yields the same text as formatting currentTime directly.
        return dateToString(longToDate(currentTime, formatType), formatType);

    }

    /**
     * 把字符串转为日期
     *
     * @param strTime    要转换的字符串时间
     * @param formatType 要转换的格式yyyy-MM-dd HH:mm:ss
     *                   不同格式会造成转换的不精准，如yyyy-MM-dd造成时分秒的丢失
     * @return
     * @throws ParseException
     */
    public static Date stringToDate(String strTime, String formatType) throws ParseException {

        // parse(String) reads from the start and ignores trailing text; when nothing matches it
        // throws ParseException to the caller.
        return new SimpleDateFormat(formatType).parse(strTime);


    }


    /**
     * 把long转换为日期
     *
     * @param currentTime 要转换的long类型的时间
     * @param formatType  要转换的时间格式yyyy-MM-dd HH:mm:ss
     *                    不同格式会造成转换的不精准，如yyyy-MM-dd造成时分秒的丢失
     * @return
     * @throws ParseException
     */
    public static Date longToDate(long currentTime, String formatType) throws ParseException {

        // Formatting then parsing truncates to the pattern's precision: with "yyyy-MM-dd HH:mm",
        // 10:15:42.300 comes back as 10:15:00.000 in the default zone.
        String strTime = dateToString(new Date(currentTime), formatType);
        return stringToDate(strTime, formatType);

    }

    /**
     * 把字符串转为时间戳
     *
     * @param strTime    要转换的字符串时间
     * @param formatType 要转换的格式yyyy-MM-dd HH:mm:ss
     *                   不同格式会造成转换的不精准，如yyyy-MM-dd造成时分秒的丢失
     * @return
     * @throws ParseException
     */
    public static long stringToLong(String strTime, String formatType) throws ParseException {

        // A string that does not parse raises ParseException from stringToDate, which passes
        // through to the caller.
        Date date = stringToDate(strTime, formatType); // String类型转成date类型
        if (date == null) {
            return 0;
        } else {
            return dateToLong(date); // date类型转成long类型
        }
    }

    /**
     * 把日期转换为时间戳
     *
     * @param date 要转换的日期
     * @return
     */
    public static long dateToLong(Date date) {
        // The date must be non-null; getTime on null throws NullPointerException.
        return date.getTime();
    }

    /**
     * 字符串时间操作
     *
     * @param startTime 字符串时间  2019-7-31 12:00
     * @param addCount  要增加的数量
     * @param calType   操作的类型
     * @return
     */
    public static String addDate(String startTime, int addCount, int calType, String outPattern) {
        // The input is read with this fixed pattern whatever outPattern is; only the output uses
        // outPattern.
        SimpleDateFormat sdfInPut = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat sdfOut = new SimpleDateFormat(outPattern);
        Date sDate = null;
        try {
            sDate = sdfInPut.parse(startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unparsable input returns an empty string rather than throwing.
        if (sDate == null) {
            return "";
        }

        // Both this line and the "after:" line print to standard output in the input pattern.
        System.out.println("front:" + sdfInPut.format(sDate)); //显示输入的日期

        Calendar cal = Calendar.getInstance();
        cal.setTime(sDate);
        // calType is a Calendar field constant; adding 30 with Calendar.MINUTE to 23:45 rolls to
        // 00:15 on the next day.
        cal.add(calType, addCount);// 按类型增加指定数量

        Date resultDate = cal.getTime();

        System.out.println("after:" + sdfInPut.format(resultDate));

        return sdfOut.format(resultDate);
    }

    /**
     * 判断时间前后关系
     *
     * @param beginTime  起始时间
     * @param behindTime 判断是否在起始时间的后面
     * @return
     */
    public static boolean dateBefore(String beginTime, String behindTime) {
        // Dashes are stripped and the digits compared as numbers, so both strings must use the
        // same zero-padded layout such as yyyy-MM-dd for numeric order to match date order;
        // non-digit text throws NumberFormatException.
        beginTime = beginTime.replaceAll("-", "");
        behindTime = behindTime.replaceAll("-", "");
        Long beforeT = Long.valueOf(beginTime);
        Long behindT = Long.valueOf(behindTime);
        // Equal values return true, so the check means "not after" and includes the start.
        if (beforeT > behindT) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断时间前后关系
     *
     * @param beginTime  起始时间
     * @param behindTime 判断是否在起始时间的后面
     * @return
     */
    public static boolean timeBefore(String beginTime, String behindTime) {
        // Colons are stripped and the digits compared as numbers: "09:30" against "10:05" compares
        // 930 with 1005 and returns true; both strings need the same zero-padded layout.
        beginTime = beginTime.replaceAll(":", "");
        behindTime = behindTime.replaceAll(":", "");
        Long beforeT = Long.valueOf(beginTime);
        Long behindT = Long.valueOf(behindTime);
        if (beforeT > behindT) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Any parse failure, including a null time, returns 0L instead of throwing; an invalid pattern
     * is built outside the try and still throws.
     */
    public static Long string2Long(String time, String formatStr) {
        SimpleDateFormat df = new SimpleDateFormat(formatStr);    //设置日期格式
        try {
            return df.parse(time).getTime();
        } catch (Exception e) {
            return 0L;
        }

    }

    public static int differentDaysByMillisecond(String time, String todayTime) {
        // Both strings must parse as yyyy-MM-dd, since the Dates from strToDateLong are used
        // without a null check.
        Date date = strToDateLong(time);
        Date todayDate = strToDateLong(todayTime);
        // Positive when todayTime is later; two dates three days apart give 259200000 / 86400000 =
        // 3, and any partial day is truncated.
        int days = (int) ((todayDate.getTime() - date.getTime()) / (1000 * 60 * 60 * 24));
        return days;
    }


    public static Date strToDateLong(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        // With a ParsePosition, parse returns null on failure instead of throwing and stops after
        // yyyy-MM-dd, so a value with a trailing time still parses to midnight of that day.
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }

    /**
     * 获取当前日期操作
     *
     * @param format format 返回日期格式
     * @param date   输入基准日期
     * @param n      改变几周
     * @param option 【0 = 周一;1=周日】
     * @param changeWeek 往前移动的周数
     * @return
     */
    public static String getFromToDate(SimpleDateFormat format, Date date, int n, int option, int changeWeek) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Converts Calendar's Sunday = 1 numbering to Monday = 1 through Sunday = 7.
        int week = cal.get(Calendar.DAY_OF_WEEK) - 1;
        // 周日算作一周的第七天
        if (week == 0) {
            week = 7;
        }
        int result = 0;
        //获取第一周的第一天
        if (option == 0) {
            // Offset back to this week's Monday: on Wednesday (week 3) the result is 1 - 3 = -2.
            result = 1 - week;

        } else {
            //获取本周的最后一天（周日）
            result = 7 - week;
        }

        //获取第几周
        if (option == 0) {
            // Each step of n above 1 and each changeWeek moves the Monday back 7 days; the Sunday
            // branch applies only changeWeek, so n does not move the end date.
            result = result - ((n - 1 + changeWeek) * 7);

        } else {
            result = result - (changeWeek * 7);
        }

        //返回周几日期
        cal.add(Calendar.DATE, result);
        return format.format(cal.getTime());
    }

    /**
     * 获取当前日期前后 n 个星期 date
     *
     * @return
     */
    public static String[] getNWeekTimeInterval(int n, SimpleDateFormat format) {
        Date date = new Date();
        // Start and end come from two calls on the same Date; with n = 2 on a Wednesday, start is
        // -2 - 7 = -9 days (last week's Monday) while end stays +4 (this Sunday), a two-week span.
        String startDate = getFromToDate(format, date, n, 0, 0);
        String endDate = getFromToDate(format, date, n, 1, 0);

        return new String[]{startDate, endDate};
    }

    /**
     * 获取当前日期前后 n 个星期 date
     *
     * @return
     */
    public static String[] getNWeekTimeIntervalTwo(int n, SimpleDateFormat format) {
        Date date = new Date();
        // changeWeek = 1 moves both ends back 7 days: on a Wednesday with n = 1, start is -9 days
        // and end is -3 days, last week's Monday and Sunday.
        String startDate = getFromToDate(format, date, n, 0, 1);
        String endDate = getFromToDate(format, date, n, 1, 1);

        return new String[]{startDate, endDate};
    }

    /**
     * 获取本周date
     *
     * @param yearMonthDay （格式 ：yyyy 、yyyy-MM、yyyy-MM-dd）
     * @return
     */
    public static String[] getThisWeekTimeInterval(String yearMonthDay) {
        // The argument is used as the output pattern, not as a date, so the returned strings take
        // whatever layout it names.
        SimpleDateFormat format = new SimpleDateFormat(yearMonthDay);


        return getNWeekTimeInterval(1, format);
    }


    /**
     * 获取上周周一和周天date
     *
     * @return
     */
    public static String[] getLastWeekTimeInterval(SimpleDateFormat format) {
        // Last week's Monday-to-Sunday range, formatted with the given formatter.
        return getNWeekTimeIntervalTwo(1, format);


    }

    /**
     * 根据日期获取星期几
     *
     * @param date 2017-07-10
     * @return
     */

    public static String getWeekOfDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so w is 0 to 6 and indexes weekDays
        // directly.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    /**
     * 获取当天的日期 年月日
     *
     * @return
     */
    public static String getTodayDate() {
        // Today's local date as compact yyyyMMdd text, using the application context held by
        // MyApplication.
        return DateUtils.formatDate(MyApplication.getAppContext(), System.currentTimeMillis(), "yyyyMMdd");
    }

    /**
     * 是否在上传时间段内
     *
     * @return
     */
    public static boolean isUpLoad() {
        // True only strictly between the two instants parsed here; string2Long yields 0 for a
        // bound that fails to parse.
        long startUpLoadTime = string2Long("2021/03/11" + " " + "00:00", "yyyy/MM/dd hh:mm");
        long endUpLoadTime = string2Long("2021/03/13" + " " + "23:59", "yyyy/MM/dd hh:mm");
        if (System.currentTimeMillis() > startUpLoadTime && System.currentTimeMillis() < endUpLoadTime) {
            return true;
        }
        return false;
    }

    /**
     * 计算两个时间戳相差多少天
     *
     * @param startDateTime 毫秒时间戳
     * @param endDateTime   毫秒时间戳
     * @return 相差的天数
     */
    public static long getDistanceTime(long startDateTime, long endDateTime) {

        long day;
        long diff;
        // The order of the arguments doesn't matter; the absolute gap is used.
        if (startDateTime < endDateTime) {
            diff = endDateTime - startDateTime;
        } else {
            diff = startDateTime - endDateTime;
        }
        // Whole days only: a gap of 36 hours gives 1, and anything under 24 hours gives 0.
        day = diff / (24 * 60 * 60 * 1000);
        if (day != 0) {
            return day;
        }
        return 0;
    }
}
