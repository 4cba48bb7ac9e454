package app.rentaza.app.ui.entity;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * The Chinese lunar date of a day, as the home page shows it: its year's stem-branch name
 * ({@link #cyclical()}, e.g. 丙午), the year's animal ({@link #animalsYear()}, e.g. 马) and the month
 * and day ({@link #toString()}, e.g. 正月初一; a leap month starts with 闰). The conversion is ICU's
 * Chinese calendar.
 */
public class Lunar {
    private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** The year's place in the sixty-year cycle, 0 for 甲子. */
    private final int cycleYear;
    private final int month;
    private final boolean leapMonth;
    private final int day;

    public Lunar(Calendar cal) {
        ChineseCalendar chinese = new ChineseCalendar();
        chinese.setTimeZone(android.icu.util.TimeZone.getTimeZone(cal.getTimeZone().getID()));
        chinese.setTimeInMillis(cal.getTimeInMillis());
        cycleYear = chinese.get(ChineseCalendar.YEAR) - 1;
        month = chinese.get(ChineseCalendar.MONTH);
        leapMonth = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
    }

    public String cyclical() {
        return GAN[cycleYear % 10] + ZHI[cycleYear % 12];
    }

    public String animalsYear() {
        return ANIMALS[cycleYear % 12];
    }

    private static String dayName(int day) {
        if (day <= 10) {
            return "初" + DIGITS[day - 1];
        } else if (day < 20) {
            return "十" + DIGITS[day - 11];
        } else if (day == 20) {
            return "二十";
        } else if (day < 30) {
            return "廿" + DIGITS[day - 21];
        }
        return "三十";
    }

    @Override
    public String toString() {
        return (leapMonth ? "闰" : "") + MONTHS[month] + "月" + dayName(day);
    }
}
