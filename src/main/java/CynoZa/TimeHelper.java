/*
 * Handles clock times that are stored as hours*100+minutes, for example 13:05 stored as 1305. It
 * covers building such values, an invalid-time value, range checks, 12-hour text, timestamp text
 * and uploading the phone's clock. uploadPhoneTime writes seven consecutive date and time entries
 * plus one time-zone entry into the device's holding register buffer. It then passes exactly those
 * two index ranges to CommTh, with a success callback that shows a toast and then runs the
 * caller's UI update.
 */
package CynoZa;

import Helpers.S;
import Helpers.SimpleExtractor;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.CommThreads.CommTh;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.model.IndexBlock;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTextAccess_HHMM;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class TimeHelper {


    public static int INVALID_TIME_HH = 24;
    public static int INVALID_TIME_MM = 60;

    /**
     * Computed once at class initialization as 24*100+60 = 2460, a value that no valid HHMM time
     * reaches; later changes to the two public fields do not change it.
     */
    private static int DEFAULT_INVALID_TIME = TimeHelper.INVALID_TIME_HH * 100 + TimeHelper.INVALID_TIME_MM;

    /**
     * Index 0 holds hours and index 1 holds minutes: {13, 5} gives 1305. The values are not
     * range-checked.
     */
    public static int getTimeInTimeFormat__base100(int[] timePair_0_hours_1_minutes){
        return timePair_0_hours_1_minutes[0] * 100 + timePair_0_hours_1_minutes[1];
    }

    public static int getDefaultInvalidTime_HH_MM(){
        return DEFAULT_INVALID_TIME;
    }

    /**
     * Only upper bounds are tested, so negative hours or minutes are not reported invalid.
     */
    public static boolean isTimeInvalid(int HoursBase24, int minutes){
        return HoursBase24 >= INVALID_TIME_HH || minutes >= INVALID_TIME_MM;
    }

    public static boolean isTimeInvalid(EditTextAccess_HHMM.Time__H_M time_h24_m){
        return time_h24_m.hours >= INVALID_TIME_HH || time_h24_m.minutes >= INVALID_TIME_MM;
    }

    public static String getHumanReadableTime(final JNode.TimestampNode tn){
        Object timeStampObj = tn.read();
        if(timeStampObj == null){
            return "?";
        }
        // Any non-null value that is not a Long falls back to the current time instead of failing.
        long timeStamp = System.currentTimeMillis();
        if(timeStampObj instanceof Long){
            timeStamp = (Long)timeStampObj;
        }
        Date date = new Date(timeStamp);
        DateFormat dateFormat =
                DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

        // Formats in the default calendar's time zone, using the default locale's SHORT date and
        // time style.
        dateFormat.setTimeZone(Calendar.getInstance().getTimeZone());
        return dateFormat.format(date);
    }

    public final static SimpleExtractor<String, EditTextAccess_HHMM.Time__H_M> humanTimeReader__AM_PM = new SimpleExtractor<String, EditTextAccess_HHMM.Time__H_M>() {
        @Override
        public String extract(EditTextAccess_HHMM.Time__H_M time__H_m) {

            boolean isPM = false;
            String hours_s;
            int h_base24 = time__H_m.hours;
            int minutes = time__H_m.minutes;

            // Hour 0 shows as 12 AM. Hours from 12 show PM and those above 12 drop by 12, so 12:00
            // gives "12:00 PM" and 13:05 gives "1:05 PM". Minutes are padded to two digits.
            if (h_base24 == 0){
                hours_s = "" + 12;
            } else
            if (h_base24 >= 12){
                isPM = true;
                hours_s = "" + (h_base24 > 12 ? h_base24 - 12 : h_base24);
            } else {
                hours_s = "" + h_base24;
            }
            String minutes_s = "" + minutes;

            if (minutes_s.length() == 1){
                minutes_s = "0" + minutes_s;
            }
            return  hours_s + ":" + minutes_s + " " + (isPM ? "PM" : "AM");
        }
    };


    public static void uploadPhoneTime(final Device dev, int index_year, int index_timeZone, final Runnable r_updateUI) {
        Calendar c = Calendar.getInstance();

        int relYear = c.get(Calendar.YEAR);
        // Calendar months are 0-based, so January is stored as 1.
        int relMonth = c.get(Calendar.MONTH) + 1;
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7, so the stored value is 0 to 6 with
        // Sunday as 0.
        int relDayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        int relDayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        int relHour_base24 = c.get(Calendar.HOUR_OF_DAY);
        int relMinute = c.get(Calendar.MINUTE);
        int relSecond = c.get(Calendar.SECOND);
        // Total UTC offset in whole hours, shifted up by 12: UTC-5 without daylight saving gives
        // -5+12 = 7. Integer division drops half hours, so UTC+5:30 gives 5+12 = 17.
        int chosenTimeZone = (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / (60 * 60 * 1000) + 12;

        DeviceInformation info = dev.info();
        final int index_firstEntry = index_year;
        // The year is stored minus 2000. Post-increment puts the seven entries at index_year
        // through index_year+6.
        info.writeHoldRegTableBuffer_entry(index_year++, relYear - 2000);
        info.writeHoldRegTableBuffer_entry(index_year++, relMonth);
        info.writeHoldRegTableBuffer_entry(index_year++, relDayOfWeek);
        info.writeHoldRegTableBuffer_entry(index_year++, relDayOfMonth);
        info.writeHoldRegTableBuffer_entry(index_year++, relHour_base24);
        info.writeHoldRegTableBuffer_entry(index_year++, relMinute);
        info.writeHoldRegTableBuffer_entry(index_year++, relSecond);
        // The time-zone entry sits at its own index, apart from the consecutive date block, so it
        // goes out as a second IndexBlock.
        info.writeHoldRegTableBuffer_entry(index_timeZone, chosenTimeZone);

        // index_year now points one past the last written entry
        CommTh.getInstance().tryAdd_applySpecificHR_blocks(dev, new Runnable() {
            @Override
            public void run() {
                // Runs only on success; r_updateUI must be non-null or run() throws after the
                // toast has been shown.
                AppContext.toast_long(S.getString(R.string.s_timeSuccessfullyUploaded));
                r_updateUI.run();
            }
        }, new IndexBlock(index_firstEntry, index_year - 1), new IndexBlock(index_timeZone, index_timeZone));
    }
}
