/*
 * Builds display strings for a device's clock date and time. The values are read from consecutive
 * config indexes each time toString() is called, so the text follows the live values. Both
 * updaters return the localized not-available text when the device is disconnected or when any
 * lookup throws. Subclasses only have to report connection status.
 */
package net.priveno.focusapp.ConfigPropHelper;

import CynoZa.DaysHelper;
import CynoZa.MonthsHelper;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;

public abstract class ConfigPropHelperForVisPage {

    protected ConfigPropHelperForVisPage() {
    }

    public abstract boolean isConnectionSuccessful();

    /**
     * Year, month, day-of-week and day are read from four consecutive indexes, so INDEX_Year 10
     * reads indexes 10, 11, 12 and 13.
     */
    public static StringUpdater getTimeZoneDateUpdater(final Device dev, int INDEX_Year) {

        final int INDEX_Month = INDEX_Year + 1;
        final int INDEX_DayOfWeek = INDEX_Month + 1;
        final int INDEX_Days = INDEX_DayOfWeek + 1;

        return new StringUpdater() {

            @Override
            public String toString() {

                String na_String = S.getString(R.string.notAvailable__as_na);

                if (!dev.isConnectionSuccessful())
                    return na_String;

                try {
                    String dayOfTheWeek = DaysHelper.getWithIdx(dev.getConfigValue(INDEX_DayOfWeek), true, true);
                    // The month value is 1-based; 0 or a value past the enum's length throws, and
                    // the text falls back to not-available.
                    String month = MonthsHelper.Months.values()[dev.getConfigValue(INDEX_Month) - 1].getName(true, true);
                    int day = dev.getConfigValue(INDEX_Days);

                    // The year is stored as an offset from 2000, so a stored 24 prints as 2024.
                    return dayOfTheWeek + ", " + month + ", " + day + ", " + (2000 + dev.getConfigValue(INDEX_Year));
                } catch (Exception e) {
                    return na_String;
                }
            }
        };
    }

    /**
     * The hour is read from INDEX_Hours and the minutes from the index after it.
     */
    public static StringUpdater getTimeZoneTimeUpdater(final Device dev, int INDEX_Hours) {

        final int INDEX_Minutes = INDEX_Hours + 1;

        return new StringUpdater() {

            @Override
            public String toString() {

                String na_String = S.getString(R.string.notAvailable__as_na);

                if (!dev.isConnectionSuccessful())
                    return na_String;

                try {

                    int hours = dev.getConfigValue(INDEX_Hours);
                    int minutes = dev.getConfigValue(INDEX_Minutes);
                    // Hour 0 becomes 12 AM, and hour 12 stays 12 but is marked PM by the hours <
                    // 12 check.
                    int hours12 = hours % 12 == 0 ? 12 : hours % 12;

                    String hoursString = hours12 < 10 ? "0" + hours12 : String.valueOf(hours12);
                    String minString = minutes < 10 ? "0" + minutes : String.valueOf(minutes);

                    // Hours are converted to 12-hour form; 14 and 5 print as "02:05 PM".
                    return hoursString + ":" + minString + " " + (hours < 12 ? "AM" : "PM");
                } catch (Exception e) {
                    return na_String;
                }
            }
        };
    }
}
