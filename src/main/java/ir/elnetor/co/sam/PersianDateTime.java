/*
 * Builds a timestamp from one clock reading, with the date in the Persian calendar and the time in
 * the device's default time zone.
 */
package ir.elnetor.co.sam;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.util.Calendar;
import java.util.Locale;

/**
 * The current Persian date and time as "yyyy/MM/dd HH:mm:ss".
 */
public class PersianDateTime {

    public String getNow() {
        // One millis value feeds both calendars, so the date and the time cannot straddle
        // midnight.
        long millis = System.currentTimeMillis();
        PersianCalendar date = new PersianCalendar(millis);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        // The +1 turns the zero-based Persian month into 1 to 12, and Locale.US keeps the digits
        // Latin.
        return String.format(Locale.US, "%04d/%02d/%02d %02d:%02d:%02d",
                date.getPersianYear(), date.getPersianMonth() + 1, date.getPersianDay(),
                time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND));
    }
}
