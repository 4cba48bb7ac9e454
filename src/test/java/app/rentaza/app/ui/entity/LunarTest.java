/*
 * Checks the line built from Lunar: the year's stem-branch name, its zodiac animal in 【】, and then
 * the lunar month and day from toString. Lunar takes a GregorianCalendar, whose months count from
 * zero, hence the Calendar constants.
 */
package app.rentaza.app.ui.entity;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LunarTest {

    private static String line(int year, int month, int day) {
        Lunar l = new Lunar(new GregorianCalendar(year, month, day));
        return l.cyclical() + "【" + l.animalsYear() + "】年" + l;
    }

    @Test
    public void homePageLineFollowsTheLunarYearAndMonth() {
        // 17 February 2026 begins a lunar year, so the year name and animal differ from 16
        // February, which is still in the old year's last month though both are Gregorian 2026.
        assertEquals("丙午【马】年正月初一", line(2026, Calendar.FEBRUARY, 17));
        assertEquals("乙巳【蛇】年腊月廿九", line(2026, Calendar.FEBRUARY, 16));
        // A leap month carries 闰 before its name: 22 March 2023 is the first day of the leap
        // second month.
        assertEquals("癸卯【兔】年闰二月初一", line(2023, Calendar.MARCH, 22));
        assertEquals("甲辰【龙】年八月十五", line(2024, Calendar.SEPTEMBER, 17));
    }
}
